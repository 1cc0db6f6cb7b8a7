// Stand-in for the flight SDK's MMKVWrapper (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's key-value store, kept in the app's SharedPreferences file named at init. */
public class MMKVWrapper {
    private static volatile MMKVWrapper defaultInstance;
    private static volatile MMKVWrapper multiInstance;
    private final SharedPreferences prefs;

    private MMKVWrapper(SharedPreferences prefs) { this.prefs = prefs; }

    public static synchronized void init(Context context, String name, boolean multiProcess) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One file serves both handles: the SDK writes a key through one and reads it through the other.
        defaultInstance = new MMKVWrapper(app.getSharedPreferences(name, Context.MODE_PRIVATE));
        multiInstance = defaultInstance;
    }

    public static MMKVWrapper getDefault() { return require(defaultInstance); }

    public static MMKVWrapper getMultiInstance() { return require(multiInstance); }

    private static MMKVWrapper require(MMKVWrapper w) {
        if (w == null) throw new IllegalStateException("MMKVWrapper.init not called");
        return w;
    }

    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
}
