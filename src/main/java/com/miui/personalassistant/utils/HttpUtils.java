package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen-size checks for the stack layout parameters: the configuration's screen layout size
 * bucket, and the device form factor from DeviceUtils.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                <= Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isTabletDevice() {
        return DeviceUtils.isPad();
    }
}
