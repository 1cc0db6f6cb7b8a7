/*
 * Reads debug switches once, when the class loads: IS_INTERNAL is set on alpha builds or when
 * /data/system/pa_internal exists, and IS_VERBOSE when /data/system/pa_verbose exists. Because
 * both are static final, changes to those files take effect only in a new process.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;

import miui.os.Build;

public final class DebugConfig {

    public static final boolean IS_INTERNAL;
    public static final boolean IS_VERBOSE;

    static {
        TextUtils.equals(SystemProperties.getProperty("ro.build.tags"), "test-keys");
        boolean isStableVersion;
        IS_INTERNAL = Build.IS_ALPHA_BUILD || new java.io.File("/data/system/pa_internal").exists();
        IS_VERBOSE = new java.io.File("/data/system/pa_verbose").exists();
        if (Build.IS_STABLE_VERSION) {
            isStableVersion = true;
        } else {
            isStableVersion = false;
        }
    }
}
