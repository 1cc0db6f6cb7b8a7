/*
 * Computes debug and build flags once, when the class loads, mostly from whether marker files
 * exist under /data/system. The flags are final, so adding or removing a marker file takes effect
 * only in a new process.
 */
package com.miui.personalassistant.config;

import android.text.TextUtils;

import java.io.File;

import miui.os.Build;
import miui.os.SystemProperties;

public class DebugConfig {

    public static final boolean DEBUG;
    public static final boolean VERBOSE;
    public static final boolean HTTP_STAGING;
    public static final boolean CARD_SORT_STAGING;
    public static final boolean IS_INTERNAL_BUILD;
    public static final boolean IS_ALPHA_BUILD = Build.IS_ALPHA_BUILD;
    public static final boolean MOCK;
    public static final boolean HOST_DEBUG;
    public static final boolean TEST;
    public static final boolean ANALYTIC_AD;

    static {
        IS_INTERNAL_BUILD = TextUtils.equals(SystemProperties.get("ro.build.tags"), "test-keys");
        DEBUG = IS_ALPHA_BUILD || new File("/data/system/pa_internal").exists();
        VERBOSE = new File("/data/system/pa_verbose").exists();
        HTTP_STAGING = new File("data/system/pa_staging").exists();
        CARD_SORT_STAGING = new File("/data/system/pa_sort_internal").exists();
        // MOCK also requires a test-keys build, so its marker file alone has no effect on other
        // builds.
        MOCK = IS_INTERNAL_BUILD && new File("/data/system/pa_mock").exists();
        TEST = new File("/data/system/pa_test").exists();
        ANALYTIC_AD = new File("/data/system/pa_ad_internal").exists();
        // Assigned after DEBUG because it reads it.
        HOST_DEBUG = !Build.IS_STABLE_VERSION || DEBUG;
    }

    private DebugConfig() {
    }

}
