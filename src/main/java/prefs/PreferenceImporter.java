/*
 * Moves a boolean from SharedPreferences into the data store, possibly under a new key. It first
 * checks that both keys are non-empty and that the source key exists; a failed check is logged,
 * not thrown to the caller.
 */
package prefs;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.datastore.ImportException;

public final class PreferenceImporter {
    public static void validateImportArgs(SharedPreferences sharedPreferences, String originalKey, String targetKey) throws ImportException {
        if (TextUtils.isEmpty(originalKey) || TextUtils.isEmpty(targetKey)) {
            throw new ImportException("arguments is empty");
        } else if (!sharedPreferences.contains(originalKey)) {
            throw new ImportException("original key not exists, maybe it has been imported");
        }
    }

    public static void importBooleanToDataStore(SharedPreferences sharedPreferences, String originalKey, String targetKey) {
        try {
            validateImportArgs(sharedPreferences, originalKey, targetKey);
            DataStoreWriter.putBoolean(targetKey, sharedPreferences.getBoolean(originalKey, true));
            // commit writes the removal synchronously, and it only runs after putBoolean has
            // returned, so the old value is kept until the new one has been written.
            sharedPreferences.edit().remove(originalKey).commit();
        } catch (ImportException e) {
            String message = "importBooleanToDataStore failed: " + e.getMessage();
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.e("c", message);
        }
    }
}
