/*
 * Formats string resources with arguments through PAApplication.instance, which must be set before
 * either method is called.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.miui.personalassistant.PAApplication;

public final class StringResFormatter {
    @NonNull
    public static String getFormattedString(@StringRes int resId, @NonNull Object... args) {
        return String.format(PAApplication.instance.getString(resId), args);
    }

    @NonNull
    public static String getString(@StringRes int resId, @NonNull String arg) {
        return String.format(PAApplication.instance.getString(resId), arg);
    }
}
