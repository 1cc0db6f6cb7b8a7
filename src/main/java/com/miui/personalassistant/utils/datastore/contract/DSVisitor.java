/*
 * Contract for a typed key-value store that covers membership tests, removal of one or many keys,
 * and put/get pairs for booleans, numbers, strings, Parcelable objects and byte arrays. Every
 * typed getter has a form without a default and a form taking one; what the first returns for an
 * absent key is left to each implementation. Keys are annotated NonNull, while string, Parcelable
 * and byte-array values carry no nullability annotation.
 */
package com.miui.personalassistant.utils.datastore.contract;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface DSVisitor {

    void clear();

    void clearMemoryCache();

    void remove(@NonNull String key);

    void removeValueForKey(@NonNull String key);

    void removeValuesForKeys(@NonNull String[] keys);

    boolean containsKey(@NonNull String key);

    void putBoolean(@NonNull String key, boolean value);

    boolean getBoolean(@NonNull String key);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    void putFloat(@NonNull String key, float value);

    float getFloat(@NonNull String key);

    float getFloat(@NonNull String key, float defaultValue);

    void putInt(@NonNull String key, int value);

    int getInt(@NonNull String key);

    int getInt(@NonNull String key, int defaultValue);

    void putLong(@NonNull String key, long value);

    long getLong(@NonNull String key);

    long getLong(@NonNull String key, long defaultValue);

    void putDouble(@NonNull String key, double value);

    double getDouble(@NonNull String key);

    double getDouble(@NonNull String key, double defaultValue);

    void putString(@NonNull String key, String value);

    String getString(@NonNull String key);

    String getString(@NonNull String key, String defaultValue);

    /**
     * The getParcelable methods that follow take the target Class, so the value comes back typed
     * as T without a cast at the call site.
     */
    void putParcelable(@NonNull String key, Parcelable value);

    <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clz);

    <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clz, T defaultValue);

    byte[] getBytes(@NonNull String key);

    byte[] getBytes(@NonNull String key, byte[] defaultValue);

    void putBytes(@NonNull String key, byte[] value);
}
