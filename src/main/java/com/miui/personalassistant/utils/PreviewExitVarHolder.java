/*
 * Static state, shared process-wide, that blocks an exit within 2000 ms of the preview activity
 * finishing; updatePreviewFinished records the finish time.
 */
package com.miui.personalassistant.utils;

public class PreviewExitVarHolder {
    public static long exitTime = System.currentTimeMillis();
    public static boolean isPreviewActivityFinished = false;

    /**
     * Returns true only while the flag is set and under 2000 ms have passed, e.g. finished at
     * 10000 and called at 11500 gives true. Each call clears the flag, so a repeated call gives
     * false.
     */
    public static boolean isCanNotExit(long currentTime) {
        boolean canNotExit = false;
        if (isPreviewActivityFinished && currentTime - exitTime< 2000) {
            canNotExit = true;
        }
        exitTime = currentTime;
        isPreviewActivityFinished = false;
        return canNotExit;
    }

    public static void updatePreviewFinished() {
        isPreviewActivityFinished = true;
        exitTime = System.currentTimeMillis();
    }
}
