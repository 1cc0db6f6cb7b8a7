package com.miui.personalassistant.utils.datastore;

import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.utils.datastore.contract.DSVisitor;
import com.miui.personalassistant.utils.datastore.util.DSFactory;
import com.miui.personalassistant.utils.datastore.util.DSInvocationHandler;

import java.lang.reflect.Proxy;

/**
 * Static access to the app's default key-value store. It is ready once PAApplication has started
 * the store (PreferenceUtils.initialized); every call before that throws IllegalStateException.
 */
public final class DataStore {

    private static volatile DSVisitor sVisitor;

    private DataStore() {
    }

    public static boolean isInitialized() {
        return PreferenceUtils.initialized;
    }

    /**
     * The visitor for the default store, behind a proxy whose handler checks isInitialized first.
     */
    private static DSVisitor visitor() {
        if (sVisitor == null) {
            synchronized (DataStore.class) {
                if (sVisitor == null) {
                    DSInvocationHandler handler = new DSInvocationHandler(DSFactory.createVisitor(""));
                    sVisitor = (DSVisitor) Proxy.newProxyInstance(DSVisitor.class.getClassLoader(),
                            new Class<?>[]{DSVisitor.class}, handler);
                }
            }
        }
        return sVisitor;
    }

    public static void putBoolean(String key, boolean value) {
        visitor().putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return visitor().getBoolean(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        visitor().putFloat(key, value);
    }

    public static void putInt(String key, int value) {
        visitor().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        visitor().putLong(key, value);
    }

    public static void putString(String key, String value) {
        visitor().putString(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return visitor().getString(key, defaultValue);
    }
}
