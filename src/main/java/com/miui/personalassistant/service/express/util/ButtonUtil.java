/*
 * Debounces taps: isValidClick returns true only when 1000 ms or more have passed since its
 * previous call, and every call restarts that window.
 */
package com.miui.personalassistant.service.express.util;

public class ButtonUtil {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isValidClick() {
        long currentTime = System.currentTimeMillis();
        boolean validClick = currentTime - lastClickTime >= 1000;
        lastClickTime = currentTime;
        return validClick;
    }
}
