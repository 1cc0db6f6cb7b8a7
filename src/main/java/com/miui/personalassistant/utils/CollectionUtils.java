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
}
