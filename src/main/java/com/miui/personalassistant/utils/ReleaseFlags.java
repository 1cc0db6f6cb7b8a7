package com.miui.personalassistant.utils;

import android.os.Build;

/**
 * What kind of build the app runs on: an internal build (any system build but a user build) logs
 * debug output, an engineering build verbose output too.
 */
public final class ReleaseFlags {
    public static final boolean IS_INTERNAL_BUILD = !"user".equals(Build.TYPE);
    public static final boolean IS_VERBOSE_BUILD = "eng".equals(Build.TYPE);

    private ReleaseFlags() {
    }
}
