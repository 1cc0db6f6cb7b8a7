package com.miui.personalassistant.utils.datastore;

/**
 * A preference value could not be imported into the data store (bad arguments, or the source key
 * is gone because it was imported before).
 */
public class ImportException extends Exception {

    public ImportException(String message) {
        super(message);
    }
}
