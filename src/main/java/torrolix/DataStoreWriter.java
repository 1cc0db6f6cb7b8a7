/*
 * Static helpers that each write one typed value under a key into the shared PreferenceStore.prefs
 * store. They are plain pass-throughs with no checks of their own; the NonNull annotation only
 * documents that a key is required.
 */
package torrolix;

import androidx.annotation.NonNull;

import app.privacy.PreferenceStore;

public final class DataStoreWriter {

    public static void putBoolean(@NonNull String key, boolean value) {
        PreferenceStore.prefs.putBoolean(key, value);
    }

    public static void putInt(@NonNull String key, int value) {
        PreferenceStore.prefs.putInt(key, value);
    }

    public static void putLong(@NonNull String key, long value) {
        PreferenceStore.prefs.putLong(key, value);
    }

    public static void putString(@NonNull String key, String value) {
        PreferenceStore.prefs.putString(key, value);
    }

}
