package com.miui.personalassistant.utils;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * Device facts: form factor (phone, pad, foldable), fold and screen state, dark mode, memory class
 * and the request user agent. The form factor comes from the build's properties; screen values
 * come from the system configuration, or from the window manager where a context is given.
 */
public final class DeviceUtils {

    private static final String TAG = "device";

    /** Products that count as phones whatever else their build says. */
    private static final String[] PHONE_PRODUCTS = {"ruyi"};

    public static final DeviceType deviceType = detectDeviceType();

    public static final boolean isFoldable = deviceType == DeviceType.FOLDABLE_DEVICE;
    public static final boolean isFoldDevice = isFoldable;
    public static final boolean isLargeScreen = deviceType != DeviceType.PHONE;

    /** Low-memory builds: the lite layout is used and heavy features are skipped. */
    public static final boolean IS_LITE = ActivityManager.isLowRamDeviceStatic();
    public static final boolean isLite = IS_LITE;

    /** Under 6 GB of memory. */
    public static final boolean isLowDevice = isLowMemory(getTotalMemory());
    public static final boolean isSupportFlag = isLowDevice;

    /** The system's elderly (simple) mode, read once. */
    public static final boolean isSimpleMode = readSimpleMode();

    private static String userAgent;

    private DeviceUtils() {
    }

    public static DeviceType detectDeviceType() {
        String product = Build.PRODUCT;
        for (String p : PHONE_PRODUCTS) {
            if (p.equals(product)) {
                return DeviceType.PHONE;
            }
        }
        if (SystemProperties.get("ro.build.characteristics", "").contains("tablet")) {
            return DeviceType.PAD;
        }
        return SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2
                ? DeviceType.FOLDABLE_DEVICE : DeviceType.PHONE;
    }

    static boolean isLowMemory(long totalBytes) {
        return totalBytes > 0 && totalBytes < 6L * 1024 * 1024 * 1024;
    }

    private static boolean readSimpleMode() {
        Application app = AppGlobals.getInitialApplication();
        return app != null && Settings.System.getInt(app.getContentResolver(), "elderly_mode", 0) == 1;
    }

    public static boolean isPad() {
        return deviceType == DeviceType.PAD;
    }

    public static boolean isPhone() {
        return deviceType == DeviceType.PHONE;
    }

    public static boolean isFoldableDevice() {
        return deviceType == DeviceType.FOLDABLE_DEVICE;
    }

    public static boolean isPadOrFoldable() {
        return isPad() || isFoldableDevice();
    }

    public static boolean isPadDisplay() {
        return isPad() || (isFoldableDevice() && !isFolded());
    }

    /** The preview pages float over the home screen (preview mode) wherever the display is pad-sized. */
    public static boolean isPreviewModeActive() {
        return isPadDisplay();
    }

    public static boolean isLargeScreen() {
        return isPadOrFoldable() && isScreenLayoutLarge();
    }

    public static boolean isLargeScreenDevice() {
        return isPadOrFoldable();
    }

    public static boolean isLargeDevice() {
        return isLargeScreen();
    }

    public static boolean isLhasa() {
        return "lhasa".equals(Build.DEVICE);
    }

    public static boolean isLhasaExpanded() {
        return isLhasa() && !isFolded();
    }

    public static boolean isLhasaPortrait(Context context) {
        return isLhasaExpanded()
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Screen size bucket: 1 small, 2 normal, 3 large, 4 xlarge. */
    public static int getScreenLayoutSize() {
        return Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isScreenLayoutLarge() {
        return getScreenLayoutSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A foldable shows its outer (normal-size) screen when folded; other devices never fold. */
    public static boolean isFolded() {
        return isFoldableDevice() && !isScreenLayoutLarge();
    }

    public static boolean queryFoldStatus() {
        return isFolded();
    }

    public static boolean checkFoldStatus() {
        return isFolded();
    }

    public static boolean isDarkMode() {
        return (Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode() {
        return isDarkMode();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Point getRealDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        wm.getDefaultDisplay().getRealSize(p);
        return p;
    }

    public static int getRealDisplayWidth(Context context) {
        return getRealDisplaySize(context).x;
    }

    public static int getRealDisplayHeight(Context context) {
        return getRealDisplaySize(context).y;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void onConfigurationChanged(Context context) {
        logConfigurationChange(context);
    }

    public static void logConfigurationChange(Context context) {
        Configuration c = context.getResources().getConfiguration();
        Log.i("PA_LayoutDiag", "Device.onConfigurationChanged: screenLayoutSize=" + getScreenLayoutSize()
                + " orientation=" + c.orientation + " isFolded=" + isFolded());
    }

    public static boolean isBlurEnabled(Context context) {
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "background_blur_enable", 0) == 1;
    }

    /** Debuggable (userdebug or eng) system builds. */
    public static boolean isDevBuild() {
        return SystemProperties.getBoolean("ro.debuggable", false) || Build.TYPE.equals("userdebug");
    }

    public static boolean isCmCustomization() {
        return "cm".equals(SystemProperties.get("ro.miui.cust_variant", ""))
                || SystemProperties.get("ro.miui.customized.region", "").startsWith("cm");
    }

    public static boolean isColdStartOptimizeEnabled() {
        return !IS_LITE;
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Model; app version name and code; system incremental; device; OS release and SDK. */
    public static String getUserAgent(Context context) {
        if (userAgent != null) {
            return userAgent;
        }
        String versionName = "";
        long versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getUserAgent", e);
        }
        userAgent = Build.MODEL + "; MIAI/" + versionName + " Build/" + versionCode
                + " Channel/MIUI" + Build.VERSION.INCREMENTAL + " Device/" + Build.DEVICE
                + " OS/" + Build.VERSION.RELEASE + " SDK/" + Build.VERSION.SDK_INT;
        return userAgent;
    }

    /** Total memory in bytes from /proc/meminfo, 0 when it can't be read. */
    static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192)) {
            String line = reader.readLine();
            if (line != null) {
                String[] parts = line.split("\\s+");
                if (parts.length > 1) {
                    return Long.parseLong(parts[1]) * 1024L;
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "getTotalMemory error", e);
        }
        return 0;
    }
}
