package prefs;

import androidx.annotation.NonNull;

import com.miui.personalassistant.utils.PreferenceUtils;

/**
 * Static writers that store a single value under key in PreferenceUtils.store; key must not be
 * null.
 */
public final class DataStoreWriter {
    public static void putBoolean(@NonNull String key, boolean value) {
        PreferenceUtils.store.putBoolean(key, value);
    }

    public static void putInt(@NonNull String key, int value) {
        PreferenceUtils.store.putInt(key, value);
    }

    public static void putLong(@NonNull String key, long value) {
        PreferenceUtils.store.putLong(key, value);
    }

    public static void putString(@NonNull String key, String value) {
        PreferenceUtils.store.putString(key, value);
    }
}
