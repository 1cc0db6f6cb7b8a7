package com.miui.personalassistant.utils;

import java.util.Collection;
import java.util.List;

/**
 * Empty checks that treat null as empty.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <E> boolean isListEmpty(List<E> list) {
        return CommonUtils.isListEmpty(list);
    }

    /** The decimal number in text (surrounding blanks ignored), or defaultValue when text is null or not a number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
