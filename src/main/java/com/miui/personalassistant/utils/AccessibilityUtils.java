package com.miui.personalassistant.utils;

import android.content.Context;
import android.view.View;

/**
 * The class form of the helpers in AccessibilityUtils.kt, for callers that call them as
 * AccessibilityUtils.name(...).
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /** Whether a spoken-feedback service (TalkBack) is on. */
    public static boolean isAccessibilityEnabled(Context context) {
        return AccessibilityUtilsKt.isTallBackActive(context);
    }

    /** The class name accessibility services are told for the view (e.g. Button). */
    public static void setAccessibilityClassName(View view, String className) {
        AccessibilityUtilsKt.setViewAccessibilityClass(view, className);
    }

    /** Announces the string (formatted with the position, when given) from the view. */
    public static void announce(Context context, View view, int stringId, int[] position) {
        AccessibilityUtilsKt.announceDesc(context, view, stringId, position);
    }
}
