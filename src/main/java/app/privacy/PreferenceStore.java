package app.privacy;

import com.miui.personalassistant.utils.PreferenceUtils;

import app.prefs.KeyValueStore;

/**
 * The app's key-value store (PreferenceUtils' view of it) under the names these callers use.
 */
public final class PreferenceStore {

    public static final KeyValueStore INSTANCE = PreferenceUtils.preferences;
    public static final KeyValueStore prefs = PreferenceUtils.preferences;
    public static final KeyValueStore preferences = PreferenceUtils.preferences;
    public static final KeyValueStore preference = PreferenceUtils.preferences;
    public static final KeyValueStore sPrefs = PreferenceUtils.preferences;
    public static final KeyValueStore sharedPreferences = PreferenceUtils.preferences;
    public static final KeyValueStore store = PreferenceUtils.preferences;

    private PreferenceStore() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceUtils.getBoolean(key, defaultValue);
    }
}
