package com.miui.personalassistant.utils.datastore;

import com.miui.personalassistant.utils.PreferenceUtils;
import com.miui.personalassistant.utils.datastore.contract.DSVisitor;
import com.miui.personalassistant.utils.datastore.util.DSFactory;
import com.miui.personalassistant.utils.datastore.util.DSInvocationHandler;

import java.lang.reflect.Proxy;

/**
 * Static access to the app's default key-value store. It counts as initialized once the store
 * has started (PreferenceUtils.initialized, set when the application starts it); every read or
 * write goes through a proxy that refuses calls before that.
 */
public final class DataStore {

    private static volatile DSVisitor visitor;

    private DataStore() {
    }

    public static boolean isInitialized() {
        return PreferenceUtils.initialized;
    }

    private static DSVisitor visitor() {
        DSVisitor v = visitor;
        if (v == null) {
            synchronized (DataStore.class) {
                v = visitor;
                if (v == null) {
                    v = (DSVisitor) Proxy.newProxyInstance(DSVisitor.class.getClassLoader(),
                            new Class<?>[]{DSVisitor.class}, new DSInvocationHandler(DSFactory.createVisitor("")));
                    visitor = v;
                }
            }
        }
        return v;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return visitor().getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return visitor().getString(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        visitor().putBoolean(key, value);
    }

    public static void putString(String key, String value) {
        visitor().putString(key, value);
    }

    public static void putInt(String key, int value) {
        visitor().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        visitor().putLong(key, value);
    }

    public static void putFloat(String key, float value) {
        visitor().putFloat(key, value);
    }
}
