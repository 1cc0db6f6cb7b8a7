/*
 * Holds SDK-level flags, computed once when the class loads, together with a layout-direction
 * check and clamping helpers shared by the overlay code.
 */
package com.miui.launcher.overlay.server;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

public class Utilities {
    public static final boolean ATLEAST_R = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    public static final boolean ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    public static final boolean ATLEAST_OREO_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final boolean ATLEAST_OREO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_NOUGAT_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    public static final boolean ATLEAST_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final int SINGLE_FRAME_MS = 16;

    public static boolean isRtl(Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Clamps by taking min with upper and then max with lower: (15, 0, 10) gives 10 and (-3, 0,
     * 10) gives 0. If lower exceeds upper, lower wins: (5, 10, 0) gives 10.
     */
    public static int boundToRange(int value, int lower, int upper) {
        return Math.max(lower, Math.min(value, upper));
    }

    /**
     * Same clamp for floats, with lower winning when the bounds are reversed.
     */
    public static float boundToRange(float value, float lower, float upper) {
        return Math.max(lower, Math.min(value, upper));
    }
}
