/*
 * Holds two startup callbacks that, once the application is ready, move legacy entries from the
 * app's private "com.miui.personalassistant" SharedPreferences into the data store.
 * GrantPrivateMigration moves one boolean to a new key. StockMigration moves a boolean under the
 * same key and an int to a new key. Each move is guarded by contains, and the source key is
 * removed afterwards, so later launches skip work that is already done.
 */
package torrolix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.datastore.ImportException;

import app.listener.ApplicationReadyCallback;
import app.listener.ItemRegistry;

public final class PreferenceMigrations extends ItemRegistry {

    public static final int version;

    static {
        version = 0;
    }

    public static final class GrantPrivateMigration
            implements ApplicationReadyCallback {
        @Override
        public final void onApplicationReady(final PAApplication app) {
            SharedPreferences settings = app.getSharedPreferences("com.miui.personalassistant",
                    Context.MODE_PRIVATE);
            // importBoolean repeats this check, but testing here first keeps the common
            // already-migrated case from logging an error on every launch.
            if (settings.contains("pref_key_grant_private")) {
                PreferenceImporter.importBoolean(settings,
                        "pref_key_grant_private",
                        "setting_app_usage_auth");
            }
        }
    }

    public static final class StockMigration implements ApplicationReadyCallback {

        @Override
        public final void onApplicationReady(final PAApplication app) {
            SharedPreferences settings = app.getSharedPreferences(
                    "com.miui.personalassistant",
                    Context.MODE_PRIVATE
            );

            if (settings.contains("stock_use_default")) {
                // Source and target key are the same name, so the value keeps its key and only
                // changes store.
                PreferenceImporter.importBoolean(settings,
                        "stock_use_default",
                        "stock_use_default");
            }

            if (settings.contains("stock_partner_schema")) {
                try {
                    // No int importer exists, so importBoolean's steps are inlined: validate, copy
                    // with getInt, then remove and commit. The default of 1 only applies if the
                    // key disappears between the checks.
                    PreferenceImporter.validateImport(settings,
                            "stock_partner_schema",
                            "stock_cp_code");
                    DataStoreWriter.putInt("stock_cp_code",
                            settings.getInt("stock_partner_schema", 1));

                    final SharedPreferences.Editor editor = settings.edit();
                    editor.remove("stock_partner_schema").commit();
                } catch (ImportException e) {
                    // Logged under tag "c" like the boolean path; no retry happens in this
                    // callback, so the entry is tried again only on a later run.
                    String message = "importIntToDataStore failed: " +
                            e.getMessage();
                    boolean debug = DebugLog.enabled;
                    Log.e("c", message);
                }
            }
        }

    }

}
