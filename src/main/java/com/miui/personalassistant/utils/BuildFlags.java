/*
 * Computes two build flags once, when the class loads. The internal flag is set on an alpha system
 * build or when its marker file exists; the verbose flag is set only by its own marker file.
 */
package com.miui.personalassistant.utils;

import android.text.TextUtils;

public final class BuildFlags {
    public static final boolean IS_INTERNAL_BUILD;
    public static final boolean IS_VERBOSE_BUILD;

    static {
        TextUtils.equals(SystemPropertyHelper.getProperty("ro.build.tags"), "test-keys");
        IS_INTERNAL_BUILD = miui.os.Build.IS_ALPHA_BUILD || new java.io.File("/data/system/pa_internal").exists();
        IS_VERBOSE_BUILD = new java.io.File("/data/system/pa_verbose").exists();
        boolean isStable = miui.os.Build.IS_STABLE_VERSION;
    }
}
