/*
 * Tells whether two collections differ: exactly one null, unequal sizes, or any old item absent
 * from the new collection counts as a difference, while two nulls count as equal. Order is
 * ignored, and membership is tested with contains.
 */
package com.miui.home.launcher.assistant.util;

import java.util.Collection;

public class DiffUtil {

    private DiffUtil() {
    }

    public static <T> boolean isDiff(Collection<T> oldItems, Collection<T> newItems) {
        if (oldItems != null && newItems == null || oldItems == null && newItems != null || oldItems != null
                && oldItems.size() != newItems.size()) {
            return true;
        }

        if (oldItems == null) {
            return false;
        }

        for (T item : oldItems) {
            if (!newItems.contains(item)) {
                return true;
            }
        }

        return false;
    }
}
