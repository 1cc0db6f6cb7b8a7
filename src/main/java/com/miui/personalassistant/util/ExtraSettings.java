package com.miui.personalassistant.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Typed access to the phone's system and secure settings tables; booleans are stored as 1 / 0.
 */
public final class ExtraSettings {
    private ExtraSettings() {
    }

    public static final class System {
        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.System.getInt(cr, name, def);
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            return Settings.System.putInt(cr, name, value);
        }

        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return Settings.System.getInt(cr, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
            return Settings.System.putInt(cr, name, value ? 1 : 0);
        }
    }

    public static final class Secure {
        public static int getInt(ContentResolver cr, String name, int def) {
            return Settings.Secure.getInt(cr, name, def);
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            return Settings.Secure.putInt(cr, name, value);
        }

        /** The stored value; a name never stored throws SettingNotFoundException. */
        public static int getInt(ContentResolver cr, String name) throws Settings.SettingNotFoundException {
            return Settings.Secure.getInt(cr, name);
        }

        public static boolean getBoolean(ContentResolver cr, String name) throws Settings.SettingNotFoundException {
            return Settings.Secure.getInt(cr, name) != 0;
        }

        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return Settings.Secure.getInt(cr, name, def ? 1 : 0) != 0;
        }

        public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
            return Settings.Secure.putInt(cr, name, value ? 1 : 0);
        }
    }
}
