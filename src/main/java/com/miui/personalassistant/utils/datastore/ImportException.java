package com.miui.personalassistant.utils.datastore;

/**
 * A value can't be moved from SharedPreferences into the data store: a key is missing or empty.
 */
public class ImportException extends Exception {
    public ImportException(String message) {
        super(message);
    }
}
