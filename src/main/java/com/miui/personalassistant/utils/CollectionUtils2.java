package com.miui.personalassistant.utils;

import java.util.List;

/**
 * Empty check that treats null as empty; answered by CommonUtils.
 */
public final class CollectionUtils2 {

    private CollectionUtils2() {
    }

    public static <E> boolean isListEmpty(List<E> list) {
        return CommonUtils.isListEmpty(list);
    }
}
