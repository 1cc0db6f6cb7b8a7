/*
 * Looks up the launcher package's manifest meta-data and caches two capability flags, plus the
 * ApplicationInfo, in static fields. loadHomeInfo must run before the fields are read; until then
 * they hold null and false. If the package is not installed, the lookup fails, the info is stored
 * as null and both flags stay false. A flag is true only when its meta-data key is present and set
 * to true.
 */
package app.home.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.miui.launcher.overlay.server.pane.DebugLogUtils;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.AppLog2;

public final class HomeSupportFlags {

    public static ApplicationInfo homeAppInfo;

    public static boolean supportPABlur;

    public static boolean supportStackWidget;

    public static void loadHomeInfo() {
        Context context = PAApplication.instance;
        ApplicationInfo applicationInfo;
        try {
            // Flags value 128 is PackageManager.GET_META_DATA; without it metaData would be null
            // and both flags would read false.
            applicationInfo = context.getPackageManager().getApplicationInfo("com.miui.home", 128);
        } catch (PackageManager.NameNotFoundException e) {
            boolean debug = AppLog2.DEBUG;
            Log.e("a", "init", e);
            applicationInfo = null;
        }
        homeAppInfo = applicationInfo;
        boolean blurSupported = false;
        Bundle bundle;
        if (applicationInfo != null && (bundle = applicationInfo.metaData) != null && bundle.getBoolean("supportPABlur")) {
            blurSupported = true;
        }
        supportPABlur = blurSupported;
        DebugLogUtils.appendBooleanAndLog(new StringBuilder("getSupportPABlur: isPASupportBlur = "), "a", supportPABlur);
        boolean stackSupported = false;
        // Reads back the static field just assigned, so it holds the same info as applicationInfo
        // above.
        ApplicationInfo homeInfo = homeAppInfo;
        if (homeInfo != null && (bundle = homeInfo.metaData) != null && bundle.getBoolean("supportStackWidget")) {
            stackSupported = true;
        }
        supportStackWidget = stackSupported;
        String message = "checkHomeSupportStackWidget: " + supportStackWidget;
        boolean debugEnabled = AppLog2.DEBUG;
        Log.i("a", message);
    }
}
