package prefs;

import app.prefs.KeyValueStore;

/**
 * The app's key-value store (utils.PreferenceUtils' view of it) under the name these callers use.
 */
public final class PreferenceUtils {

    public static final KeyValueStore preferences = com.miui.personalassistant.utils.PreferenceUtils.preferences;

    private PreferenceUtils() {
    }
}
