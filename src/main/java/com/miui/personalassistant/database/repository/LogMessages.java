/*
 * Joins a prefix and an exception's string form, with no separator, for logging.
 */
package com.miui.personalassistant.database.repository;

public final class LogMessages {
    public static String formatError(String prefix, Exception e) {
        return new StringBuilder(prefix).append(e).toString();
    }
}
