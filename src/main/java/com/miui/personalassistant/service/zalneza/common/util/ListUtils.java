/*
 * Treats a null list and a list with no elements alike as empty.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import androidx.annotation.Nullable;

import java.util.List;

public final class ListUtils {
    public static boolean isEmpty(@Nullable List<?> list) {
        return list == null || list.isEmpty();
    }
}
