/*
 * Parses a decimal int, returning the given default for null, empty or unparsable text and logging
 * the parse error.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.DebugLog;

public final class NumberUtils {
    public static int parseIntOrDefault(int defaultValue, @Nullable String str) {
        if (str == null || TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            // parseInt rejects surrounding spaces and values beyond the int range, so " 12" and
            // "3000000000" both return the default.
            return Integer.parseInt(str);
        } catch (Exception e) {
            String message = "parseInt failed: " + e.getMessage();
            boolean debug = DebugLog.enabled;
            Log.e("NumberUtils", message);
            return defaultValue;
        }
    }
}
