package com.miui.personalassistant.utils.datastore.impl;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.miui.personalassistant.utils.datastore.contract.DSVisitor;
import com.tencent.mmkv.MMKV;

import app.prefs.KeyValueStore;

/**
 * Typed access to one MMKV store. It serves both the DataStore facade (DSVisitor) and the
 * KeyValueStore proxy that PAApplication builds, which calls the same methods by reflection.
 * A get without a default returns the type's zero value (false, 0, null).
 */
public class MMKVVisitor implements DSVisitor, KeyValueStore {

    private final MMKV mmkv;

    public MMKVVisitor(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    @Override
    public void clear() {
        mmkv.clearAll();
    }

    @Override
    public void clearMemoryCache() {
        mmkv.clearMemoryCache();
    }

    @Override
    public void remove(@NonNull String key) {
        mmkv.removeValueForKey(key);
    }

    @Override
    public void removeValueForKey(@NonNull String key) {
        mmkv.removeValueForKey(key);
    }

    @Override
    public void removeValuesForKeys(@NonNull String[] keys) {
        mmkv.removeValuesForKeys(keys);
    }

    @Override
    public boolean containsKey(@NonNull String key) {
        return mmkv.containsKey(key);
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        mmkv.encode(key, value);
    }

    @Override
    public boolean getBoolean(@NonNull String key) {
        return mmkv.decodeBool(key, false);
    }

    @Override
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public void putFloat(@NonNull String key, float value) {
        mmkv.encode(key, value);
    }

    @Override
    public float getFloat(@NonNull String key) {
        return mmkv.decodeFloat(key, 0f);
    }

    @Override
    public float getFloat(@NonNull String key, float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        mmkv.encode(key, value);
    }

    @Override
    public int getInt(@NonNull String key) {
        return mmkv.decodeInt(key, 0);
    }

    @Override
    public int getInt(@NonNull String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    @Override
    public void putLong(@NonNull String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public long getLong(@NonNull String key) {
        return mmkv.decodeLong(key, 0L);
    }

    @Override
    public long getLong(@NonNull String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    @Override
    public void putDouble(@NonNull String key, double value) {
        mmkv.encode(key, value);
    }

    @Override
    public double getDouble(@NonNull String key) {
        return mmkv.decodeDouble(key, 0d);
    }

    @Override
    public double getDouble(@NonNull String key, double defaultValue) {
        return mmkv.decodeDouble(key, defaultValue);
    }

    @Override
    public void putString(@NonNull String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public String getString(@NonNull String key) {
        return mmkv.decodeString(key, null);
    }

    @Override
    public String getString(@NonNull String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    @Override
    public void putParcelable(@NonNull String key, Parcelable value) {
        mmkv.encode(key, value);
    }

    @Override
    public <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clz) {
        return mmkv.decodeParcelable(key, clz, null);
    }

    @Override
    public <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clz, T defaultValue) {
        return mmkv.decodeParcelable(key, clz, defaultValue);
    }

    @Override
    public byte[] getBytes(@NonNull String key) {
        return mmkv.decodeBytes(key, null);
    }

    @Override
    public byte[] getBytes(@NonNull String key, byte[] defaultValue) {
        return mmkv.decodeBytes(key, defaultValue);
    }

    @Override
    public void putBytes(@NonNull String key, byte[] value) {
        mmkv.encode(key, value);
    }
}
