/*
 * Moves settings from the app's SharedPreferences file into the data store, in two
 * DataStoreInitListener classes whose onInit reads that file. For each key, the value is copied to
 * its data-store key and then the old key is deleted. Because a successful copy deletes the source
 * key, a later onInit finds nothing and does nothing.
 */
package prefs;

import android.content.SharedPreferences;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.datastore.ImportException;

import storeinit.DataStoreInitListener;
import storeinit.DataStoreInitRegistry;

public final class DataStoreMigration extends DataStoreInitRegistry {
    public static final int version = 0;

    public static final class AppUsageAuthMigration implements DataStoreInitListener {
        @Override
        public final void onInit(PAApplication paApplication) {
            SharedPreferences sharedPref = paApplication.getSharedPreferences("com.miui.personalassistant", 0);
            // Checking contains first keeps a missing key from reaching the importer, which would
            // log it as an error; a missing key is the normal state once the migration is done.
            if (sharedPref.contains("pref_key_grant_private")) {
                PreferenceImporter.importBooleanToDataStore(sharedPref, "pref_key_grant_private", "setting_app_usage_auth");
            }
        }
    }

    public static final class StockSettingsMigration implements DataStoreInitListener {
        @Override
        public final void onInit(PAApplication paApplication) {
            SharedPreferences sharedPref = paApplication.getSharedPreferences("com.miui.personalassistant", 0);
            if (sharedPref.contains("stock_use_default")) {
                PreferenceImporter.importBooleanToDataStore(sharedPref, "stock_use_default", "stock_use_default");
            }
            if (sharedPref.contains("stock_partner_schema")) {
                try {
                    // The int import repeats importBooleanToDataStore's steps inline (validate,
                    // write, then commit the removal), storing the value under stock_cp_code
                    // instead of stock_partner_schema.
                    PreferenceImporter.validateImportArgs(sharedPref, "stock_partner_schema", "stock_cp_code");
                    DataStoreWriter.putInt("stock_cp_code", sharedPref.getInt("stock_partner_schema", 1));
                    sharedPref.edit().remove("stock_partner_schema").commit();
                } catch (ImportException e) {
                    // Failures are logged and swallowed, so onInit never throws and the old key
                    // stays in place.
                    String message = "importIntToDataStore failed: " + e.getMessage();
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("c", message);
                }
            }
        }
    }
}
