/*
 * Contract for a store of typed values under string keys. It offers getters with and without a
 * default, setters for boolean, int, long and String, a Parcelable read by class, and removal of a
 * key.
 */
package app.prefs;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface KeyValueStore {
    /**
     * The overloads without a default leave the result for a missing key to each implementation.
     */
    boolean getBoolean(@NonNull String key);

    boolean getBoolean(@NonNull String key, boolean defaultValue);

    int getInt(@NonNull String key, int defaultValue);

    long getLong(@NonNull String key);

    long getLong(@NonNull String key, long defaultValue);

    <T extends Parcelable> T getParcelable(@NonNull String key, Class<T> clazz, T defaultValue);

    String getString(@NonNull String key);

    String getString(@NonNull String key, String defaultValue);

    void putBoolean(@NonNull String key, boolean value);

    void putInt(@NonNull String key, int value);

    void putLong(@NonNull String key, long value);

    void putString(@NonNull String key, String value);

    void remove(@NonNull String key);
}
