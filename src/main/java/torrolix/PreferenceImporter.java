/*
 * Moves one boolean from a SharedPreferences file into the data store. validateImport throws
 * ImportException for empty keys or a missing source key; importBoolean then copies the value and
 * deletes the source key. Because the source is removed, a repeated import fails validation and
 * only logs.
 */
package torrolix;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.datastore.ImportException;

public final class PreferenceImporter {

    public static void validateImport(SharedPreferences settings, String originalKey, String newKey)
            throws ImportException {
        if (TextUtils.isEmpty(originalKey) || TextUtils.isEmpty(newKey)) {
            throw new ImportException("arguments is empty");
        }

        // Checking contains first keeps an absent key from being imported as getBoolean's default
        // of true.
        if (!settings.contains(originalKey)) {
            throw new ImportException(
                    "original key not exists, maybe it has been imported");
        }
    }

    public static void importBoolean(SharedPreferences settings,
            String originalKey, String newKey) {
        try {
            validateImport(settings, originalKey, newKey);

            // Use default value true to import
            boolean originalKeyValue = settings.getBoolean(originalKey, true);
            DataStoreWriter.putBoolean(newKey, originalKeyValue);
            final SharedPreferences.Editor editor = settings.edit();
            // commit writes synchronously; deleting the old key only after the copy is what makes
            // the import one-shot.
            editor.remove(originalKey).commit();
        } catch (ImportException e) {
            // Failures are only logged under tag "c"; the caller receives no signal that the
            // import did not happen.
            String message = "importBooleanToDataStore failed: " + e.getMessage();
            boolean debug = DebugLog.enabled;
            Log.e("c", message);
        }
    }

}
