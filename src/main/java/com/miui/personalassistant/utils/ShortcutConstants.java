package com.miui.personalassistant.utils;

import app.prefs.KeyValueStore;

/**
 * The app's key-value store (PreferenceUtils' view of it) under the name these callers use.
 */
public final class ShortcutConstants {

    public static final KeyValueStore preferences = PreferenceUtils.preferences;

    private ShortcutConstants() {
    }
}
