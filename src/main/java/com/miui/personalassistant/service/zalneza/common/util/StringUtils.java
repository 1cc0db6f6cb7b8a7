/*
 * Loads a string resource from the application context and fills its format placeholders, with
 * either one string argument or any number of arguments.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.miui.personalassistant.PAApplication;

public final class StringUtils {
    @NonNull
    public static String getFormattedString(@StringRes int resId, @NonNull String formatArg) {
        // String.format uses the default locale, and a resource with more placeholders than
        // arguments throws MissingFormatArgumentException.
        return String.format(PAApplication.appContext.getString(resId), formatArg);
    }

    @NonNull
    public static String getFormattedStringArgs(@StringRes int resId, @NonNull Object... formatArgs) {
        return String.format(PAApplication.appContext.getString(resId), formatArgs);
    }
}
