package com.miui.personalassistant.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Window setup under the names these callers use; answered by NavBarUtils.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    public static void enableShortEdgeCutout(Window window) {
        NavBarUtils.enableShortEdgeCutout(window);
    }

    public static void setEdgeToEdge(Activity activity) {
        NavBarUtils.setEdgeToEdge(activity);
    }

    public static void addDisplayFlagsForApi35(Activity activity) {
        NavBarUtils.addDisplayFlagsForApi35(activity);
    }

    /** All three: short-edge cutout, edge-to-edge, and the API 35 display flags. */
    public static void setupWindow(Activity activity) {
        NavBarUtils.enableShortEdgeCutout(activity.getWindow());
        NavBarUtils.setEdgeToEdge(activity);
        NavBarUtils.addDisplayFlagsForApi35(activity);
    }
}
