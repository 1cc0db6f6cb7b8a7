/*
 * Moves single values out of a SharedPreferences file into DataStore, with one method per value
 * type. Each method validates its arguments, checks that the origin key exists, reads the value,
 * and writes it under the target key. It then deletes the origin key, which makes every import
 * one-shot: a second call finds nothing and returns false. Failures are logged through PALog
 * instead of thrown, and the boolean result tells the caller whether the copy happened.
 */
package com.miui.personalassistant.utils.datastore;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.miui.personalassistant.utils.PALog;

public class ImportUtil {
    private static final String TAG = "ImportUtil";

    /**
     * All members are static, and the private constructor prevents instances.
     */
    private ImportUtil() {
    }

    /**
     * Throws ImportException when sp is null, when either key is null or empty (TextUtils.isEmpty
     * treats both alike), or when sp lacks originKey. A successful import deletes originKey, so
     * the missing-key case is also how a repeated call is detected.
     */
    private static void checkImportConditions(SharedPreferences sp, String originKey, String targetKey)
            throws ImportException {
        if (sp == null || TextUtils.isEmpty(originKey) || TextUtils.isEmpty(targetKey)) {
            throw new ImportException("arguments is empty");
        }

        if (!sp.contains(originKey)) {
            throw new ImportException("original key not exists, maybe it has been imported");
        }
    }

    /**
     * After the contains check, defaultValue only matters if the entry vanishes in between. If a
     * value of another type is stored under originKey, getBoolean throws ClassCastException. That
     * is not an ImportException, so it is not caught here and reaches the caller.
     */
    public static boolean importBooleanToDataStore(SharedPreferences sp,
                                                   String originKey,
                                                   String targetKey,
                                                   boolean defaultValue) {
        try {
            checkImportConditions(sp, originKey, targetKey);
            DataStore.putBoolean(targetKey, sp.getBoolean(originKey, defaultValue));
            // Removal follows the write, so if DataStore.putBoolean throws, the origin key
            // survives and a later call can retry the import.
            processAfterImported(sp, originKey);
            return true;
        } catch (ImportException e) {
            PALog.e(TAG, "importBooleanToDataStore failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean importFloatToDataStore(SharedPreferences sp,
                                                 String originKey,
                                                 String targetKey,
                                                 float defaultValue) {
        try {
            checkImportConditions(sp, originKey, targetKey);
            DataStore.putFloat(targetKey, sp.getFloat(originKey, defaultValue));
            processAfterImported(sp, originKey);
            return true;
        } catch (ImportException e) {
            PALog.e(TAG, "importFloatToDataStore failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean importIntToDataStore(SharedPreferences sp,
                                               String originKey,
                                               String targetKey,
                                               int defaultValue) {
        try {
            checkImportConditions(sp, originKey, targetKey);
            // Example: with sp holding "a" = 5, importIntToDataStore(sp, "a", "b", 0) stores 5
            // under "b", deletes "a", and returns true. Calling it again logs the missing-key
            // message and returns false.
            DataStore.putInt(targetKey, sp.getInt(originKey, defaultValue));
            processAfterImported(sp, originKey);
            return true;
        } catch (ImportException e) {
            PALog.e(TAG, "importIntToDataStore failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean importLongToDataStore(SharedPreferences sp,
                                                String originKey,
                                                String targetKey,
                                                long defaultValue) {
        try {
            checkImportConditions(sp, originKey, targetKey);
            DataStore.putLong(targetKey, sp.getLong(originKey, defaultValue));
            processAfterImported(sp, originKey);
            return true;
        } catch (ImportException e) {
            PALog.e(TAG, "importLongToDataStore failed: " + e.getMessage());
        }
        return false;
    }

    public static boolean importStringToDataStore(SharedPreferences sp,
                                                  String originKey,
                                                  String targetKey,
                                                  String defaultValue) {
        try {
            checkImportConditions(sp, originKey, targetKey);
            DataStore.putString(targetKey, sp.getString(originKey, defaultValue));
            processAfterImported(sp, originKey);
            return true;
        } catch (ImportException e) {
            PALog.e(TAG, "importStringToDataStore failed: " + e.getMessage());
        }
        return false;
    }

    private static void processAfterImported(SharedPreferences sp, String originKey) {
        // commit writes synchronously, so the origin key is already gone from disk when the
        // calling import method returns true.
        sp.edit().remove(originKey).commit();
    }
}
