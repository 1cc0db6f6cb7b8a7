/*
 * Stand-in for com.xiaomi.ai.core.ConfigStore of the AI engine SDK (not served by any registry):
 * the engine's key-value settings ("connection.ping_interval", "asr.codec", ...). Values live in
 * the public map, typed as they were put; a read of a missing key, or of a value of another type,
 * gives the caller's default.
 */
package com.xiaomi.ai.core;

import java.util.HashMap;

public class ConfigStore {

    public HashMap<String, Object> values = new HashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }
}
