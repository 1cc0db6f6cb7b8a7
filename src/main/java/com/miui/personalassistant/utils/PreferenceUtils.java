/*
 * Gives the app a fixed entry point to its key-value store before that store exists: a StoreView
 * forwards every read, write and remove to whatever store the volatile field holds at the time of
 * the call. Many public constants name that same view, and the static getters forward to it too,
 * so all of them see the store as soon as it is set, with no caller keeping a reference to the
 * real store. It also builds the localized privacy policy link.
 */
package com.miui.personalassistant.utils;

import android.os.Parcelable;

import java.util.Locale;

import app.prefs.KeyValueStore;

public final class PreferenceUtils {
    public static volatile KeyValueStore policyCallback;
    public static boolean initialized;

    /** The app's key-value store, set once the store has started (see PAApplication.onCreate). */
    public static volatile KeyValueStore store;

    /**
     * A view of whatever store is set, under each name the callers read it by. Calls made before
     * the store is set throw IllegalStateException.
     */
    public static final KeyValueStore preferences = new StoreView();
    /**
     * Each alias is the same StoreView object, so they are interchangeable and equal by identity.
     */
    public static final KeyValueStore prefs = preferences;
    public static final KeyValueStore preference = preferences;
    public static final KeyValueStore sharedPreferences = preferences;
    public static final KeyValueStore sharedPrefs = preferences;
    public static final KeyValueStore sPreferences = preferences;
    public static final KeyValueStore defaultPreferences = preferences;
    public static final KeyValueStore reader = preferences;
    public static final KeyValueStore instance = preferences;
    public static final KeyValueStore cache = preferences;
    public static final KeyValueStore dataStore = preferences;

    /**
     * Returns the view, not the store, so the result stays valid when the store is set or replaced
     * later.
     */
    public static KeyValueStore getPreferences() {
        return preferences;
    }

    /**
     * These static getters go through the view and throw the same way before the store is set;
     * what a missing key returns is up to the store.
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static long getLong(String key) {
        return preferences.getLong(key);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static String getString(String key) {
        return preferences.getString(key);
    }

    public static <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defaultValue) {
        return preferences.getParcelable(key, clazz, defaultValue);
    }

    /** The privacy policy page that the policy-update dialog links to. */
    public static String getPolicyLink() {
        return getPrivacyPolicyUrl();
    }

    /**
     * Passes the policy base address, the default locale's string form (such as en_US) and a
     * trailing slash to x_2.a; the locale is read on every call, so a language change takes effect
     * on the next call.
     */
    public static String getPrivacyPolicyUrl() {
        return androidx.appfunctions.x_2.a("https://privacy.vendor.example/personalassistantnew/",
                Locale.getDefault().toString(), "/");
    }

    /**
     * Forwards each KeyValueStore method unchanged to the current store, read fresh on each call,
     * so replacing the store redirects all later calls.
     */
    private static final class StoreView implements KeyValueStore {
        private static KeyValueStore target() {
            // Reads the volatile field once so the null check and the call use the same store even
            // if another thread changes it in between.
            KeyValueStore s = store;
            if (s == null) {
                throw new IllegalStateException("please init first.");
            }
            return s;
        }

        @Override
        public boolean getBoolean(String key) {
            return target().getBoolean(key);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return target().getBoolean(key, defaultValue);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return target().getInt(key, defaultValue);
        }

        @Override
        public long getLong(String key) {
            return target().getLong(key);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return target().getLong(key, defaultValue);
        }

        @Override
        public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defaultValue) {
            return target().getParcelable(key, clazz, defaultValue);
        }

        @Override
        public String getString(String key) {
            return target().getString(key);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return target().getString(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            target().putBoolean(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            target().putInt(key, value);
        }

        @Override
        public void putLong(String key, long value) {
            target().putLong(key, value);
        }

        @Override
        public void putString(String key, String value) {
            target().putString(key, value);
        }

        @Override
        public void remove(String key) {
            target().remove(key);
        }
    }
}
