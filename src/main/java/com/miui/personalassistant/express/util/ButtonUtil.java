/*
 * Debounces clicks with one shared timestamp: a click counts only if at least a second has passed
 * since the previous call.
 */
package com.miui.personalassistant.express.util;

public class ButtonUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isValidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isValid;
        if ( currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isValid = true;
        } else {
            isValid = false;
        }
        // Updated even when the click is rejected, so taps kept under a second apart stay
        // rejected.
        lastClickTime = currentTime;
        return isValid;
    }
}
