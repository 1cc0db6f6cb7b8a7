package prefs;

/**
 * Writes a value to the app's key-value store (through DataStoreWriter).
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static void putBoolean(String key, boolean value) {
        DataStoreWriter.putBoolean(key, value);
    }
}
