/*
 * Caches facts about the running device in static fields: device type, screen metrics, dark-mode
 * state, RAM size and level, and a few feature flags. Most getters fill their cache lazily. They
 * check a sentinel value (0, -1, null or empty) and then call an acquire helper, so the first
 * caller's Context decides the values until onConfigurationChanged or onInit refreshes them.
 * onInit must run before the fold state, darken-wallpaper support and IS_LOW_LEVEL_DEVICE mean
 * anything, because only onInit sets them. On foldables, the screen size combines the system
 * screen layout with the current fold state.
 */
package com.miui.personalassistant.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MiuiSettings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.WorkerThread;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import miui.os.Build;
import miui.util.HardwareInfo;

import n2.b_2;

public class Device {
    public static final String AUTHORITY = "miui.yellowpage";
    private static final Uri TSM_FEATURE_URI = Uri.parse("content://com.miui.tsmclient.provider.feature");
    /**
     * Evaluated once when the class loads, so a later change to the tablet flag or system property
     * is not seen by isPad, isPhone or isFoldDevice.
     */
    public static final DeviceType DEVICE = getDeviceType(); // device type # PHONE, PAD or FOLDABLE_DEVICE

    public static final int DEVICE_LEVEL_HIGH = 3;
    public static final int DEVICE_LEVEL_MID = 2;
    public static final int DEVICE_LEVEL_LOW = 1;

    /**
     * Assigned only in onInit, so it reads false until onInit has run.
     */
    public static boolean IS_LOW_LEVEL_DEVICE;

    private static String sHwVersion = null;

    /**
     * total memory. The unit is Byte.
     */
    public static final float MEMORY_UNIT_G = 1024.0f * 1024 * 1024;
    /**
     * Float divisors that turn byte counts into units, e.g. 8,589,934,592 bytes / MEMORY_UNIT_G =
     * 8.0.
     */
    public static final float MEMORY_UNIT_M = 1024.0f * 1024;

    public static final String TSM_PKG = "com.miui.tsmclient";
    private static final String KEY_FEATURE = "feature";
    private static final String KEY_FEATURE_VALUE = "feature_value";
    private static final String TAG = "device";

    /**
     * Bit masks tested against the feature_value integer returned by the provider; only the NFC
     * bit is read in this class.
     */
    private static final int FEATURE_SUPPORT_TSM = 0x01;
    private static final int FEATURE_SUPPORT_NFC = 0x02;
    private static final int FEATURE_GLOBAL = 0x04;

    private static int sDisplayHeight;
    private static int sDispalyWidth;
    private static int sDisplayDensity;

    private static int sRealDisplayHeight;
    private static int sRealDisplayWidth;

    /**
     * -1 marks "not read yet", because Configuration orientation values start at 0.
     */
    private static int sOrientation = -1;

    private static float sRefreshRate;

    private static int sUiMode;
    private static boolean sIsDarkMode;

    private static int sScreenWidth;
    private static int sScreenHeight;

    private static String sUUID = "";
    private static String sSupports = "";

    /**
     * -1 means not computed; it stays -1 if the computation throws, so the next call tries again.
     */
    private static int sDeviceRAM = -1;

    private static Boolean mShouldDisableHardwareAaccelerate;
    public static final boolean IS_MIUI_LITE_DEVICE = b_2.i;

    private static boolean sSupportDarkenWallpaper;

    private static Boolean sIsBetaOs;

    private static FoldDevice sFoldDevice;

    /**
     * Separate flag because false is also a valid cached answer for sIsNFCSupported.
     */
    private static boolean sIsNFCSupportedAssigned = false;
    private static boolean sIsNFCSupported = false;

    /**
     * Boxed so that null means not yet computed; each one is filled on first use and never reset.
     */
    private static Boolean isHighDevice;
    private static Boolean isMiddleDevice;
    private static Boolean isLowDevice;

    public static DeviceType getDeviceType() {
        if (Build.IS_TABLET) {
            return DeviceType.PAD;
        } else {
            // Only value 2 selects a foldable; any other value, including the default 0 when the
            // property is unset, yields PHONE. The tablet check runs first, so a tablet is PAD
            // whatever the property says.
            int value = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0);
            if (value == 2) {
                return DeviceType.FOLDABLE_DEVICE;
            } else {
                return DeviceType.PHONE;
            }
        }
    }

    public static boolean inLargeScreenMode() {
        // Uses the fold-adjusted size bucket from getScreenSize, so an unfolded foldable counts as
        // large even if the system reports a normal layout.
        return getScreenSize() >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * check the device is pad
     *
     * @return
     */
    public static boolean isPad() {
        return DEVICE == DeviceType.PAD;
    }

    /**
     * check the device is phone
     *
     * @return
     */
    public static boolean isPhone() {
        return DEVICE == DeviceType.PHONE;
    }

    /**
     * check the device is foldable device
     *
     * @return
     */
    public static boolean isFoldDevice() {
        return DEVICE == DeviceType.FOLDABLE_DEVICE;
    }

    /**
     * check if it is pad or foldable device
     *
     * @return
     */
    public static boolean isLargeScreenDevice() {
        // Based on DEVICE fixed at class load, unlike inLargeScreenMode, which follows the current
        // fold state.
        return isPad() || isFoldDevice();
    }

    /**
     * get hwversion from system properties
     *
     * @return
     */
    public static String getHwVersion() {
        // null is the sentinel; after an exception "" is cached, so the property is not read
        // again.
        if (sHwVersion == null) {
            try {
                sHwVersion = SystemProperties.get("ro.boot.hwversion", "");
            } catch (Exception e) {
                Log.e(TAG, "getHwVersion exception", e);
                sHwVersion = "";
            }
        }
        return sHwVersion;
    }

    /**
     * Each getter in this group refills every display field through acquireScreenAttr(context)
     * when its own field is zero; a failure there leaves the zeros, so the next call retries.
     */
    public static int getDisplayHeight(Context context) {
        if (sDisplayHeight == 0) {
            acquireScreenAttr(context);
        }
        return sDisplayHeight;
    }

    public static int getDisplayWidth(Context context) {
        if (sDispalyWidth == 0) {
            acquireScreenAttr(context);
        }
        return sDispalyWidth;
    }

    public static int getDisplayDensity(Context context) {
        if (sDisplayDensity == 0) {
            acquireScreenAttr(context);
        }
        return sDisplayDensity;
    }

    public static int getRealDisplayWidth(Context context) {
        if (sRealDisplayWidth == 0) {
            acquireScreenAttr(context);
        }
        return sRealDisplayWidth;
    }

    public static int getRealDisplayHeight(Context context) {
        if (sRealDisplayHeight == 0) {
            acquireScreenAttr(context);
        }
        return sRealDisplayHeight;
    }

    public static int getRealDisplayRatio(Context context) {
        if (sRealDisplayWidth == 0 || sRealDisplayHeight == 0) {
            acquireScreenAttr(context);
        }
        // Integer division of cached pixel sizes, e.g. 2400 / 1080 gives 2.
        return sRealDisplayHeight / sRealDisplayWidth;
    }

    public static void onConfigurationChanged(final Context context) {
        // Refreshes both caches: the window-manager metrics and the system Resources metrics
        // behind getScreenWidth and getScreenHeight.
        acquireScreenAttr(context);
        acquireScreenAttr();
    }

    public static int getOrientation(Context context) {
        if (sOrientation == -1) {
            acquireScreenAttr(context);
        }
        return sOrientation;
    }

    public static float getRefreshRate(Context context) {
        // 0 is the sentinel here; acquireScreenAttr replaces a reported rate of 0 with 60, so the
        // cache does not stay at 0 after a successful read.
        if (sRefreshRate == 0) {
            acquireScreenAttr(context);
        }
        return sRefreshRate;
    }

    public static void onInitDarkmode(Context context) {
        // Stores the baseline that isDarkModeChanged compares against.
        sIsDarkMode = acquireDarkMode(context);
    }

    private static boolean acquireDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Also keeps the raw uiMode in sUiMode as a side effect before the night bits are
            // tested.
            sUiMode = context.getResources().getConfiguration().uiMode;
            return (sUiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getCurrentUiMode() {
        // Reads the system Resources instead of a Context, so it reflects the system configuration
        // rather than any per-activity override.
        Resources res = Resources.getSystem();
        return res != null ? res.getConfiguration().uiMode : 0;
    }

    public static boolean isDarkMode() {
        return (getCurrentUiMode() & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * use this function to read value from configuration.
     *
     * @param context
     * @return
     */
    public static boolean isDarkModeChanged(Context context) {
        // Compares against the baseline from onInitDarkmode or the previous call, then updates it,
        // so only the first call after a switch returns true. A null context counts as not dark
        // and moves the baseline too.
        boolean isDarkMode = acquireDarkMode(context);
        boolean modeChanged = isDarkMode != sIsDarkMode;
        sIsDarkMode = isDarkMode;
        return modeChanged;
    }

    public static void acquireScreenAttr(Context context) {
        try {
            PALog.i(TAG, "acquireScreenAttr");
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(
                    Context.WINDOW_SERVICE);

            // getMetrics gives the area available to the app, while getRealMetrics below gives the
            // full physical display including system decorations.
            windowManager.getDefaultDisplay().getMetrics(dm);

            sDisplayHeight = dm.heightPixels;
            sDispalyWidth = dm.widthPixels;
            sDisplayDensity = dm.densityDpi;
            PALog.i(TAG, "sDispalyWidth = " + sDispalyWidth);

            dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            sRealDisplayHeight = dm.heightPixels;
            sRealDisplayWidth = dm.widthPixels;
            PALog.i(TAG, "sRealDisplayWidth = " + sRealDisplayWidth);

            // Orientation comes from the passed Context's configuration, not from the display.
            sOrientation = context.getResources().getConfiguration().orientation;

            sRefreshRate = windowManager.getDefaultDisplay().getRefreshRate();
            if (sRefreshRate == 0) {
                sRefreshRate = 60.f;
            }

            PALog.i(TAG, "acquireScreenAttr orientation = " + sOrientation + " height = " + sRealDisplayHeight);
        } catch (Exception e) {
            // Any exception is logged and swallowed; fields written before the failure keep their
            // new values and later ones keep their old ones.
            PALog.e("device", "acquireScreenAttr", e);
        }
    }

    private static void acquireScreenAttr() {
        // Uses the system Resources, so it works without a Context and ignores per-app display
        // overrides.
        sScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        sScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        PALog.i(TAG, "sScreenWidth = " + sScreenWidth);
    }

    public static int getScreenHeight() {
        if (sScreenHeight == 0) {
            acquireScreenAttr();
        }
        return sScreenHeight;
    }

    public static int getScreenWidth() {
        if (sScreenWidth == 0) {
            acquireScreenAttr();
        }
        return sScreenWidth;
    }

    public static int getScreenSize() {
        // Masks screenLayout down to its size bucket (SMALL 1, NORMAL 2, LARGE 3, XLARGE 4). On a
        // foldable set up by onInit, folded caps the bucket at NORMAL and unfolded raises it to at
        // least LARGE; e.g. the system reports NORMAL (2) while unfolded and this returns 3.
        int screenSize = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (sFoldDevice != null) {
            if (sFoldDevice.isFolded()) {
                screenSize = Math.min(screenSize, Configuration.SCREENLAYOUT_SIZE_NORMAL);
            } else {
                screenSize = Math.max(screenSize, Configuration.SCREENLAYOUT_SIZE_LARGE);
            }
        }
        return screenSize;
    }

    public static boolean isFolded() {
        // Non-foldables, and foldables before onInit, always report folded.
        return sFoldDevice != null ? sFoldDevice.isFolded() : true;
    }

    private static void acquireUUID(Context context) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/uuid");
        String[] keys = new String[] {"uuid"};
        // Takes the first column of the first row; the cursor is closed in finally. With a null
        // cursor or no rows, sUUID stays "", so getUUID queries the provider again on its next
        // call.
        Cursor cursor = context.getContentResolver().query(uri, keys, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    sUUID = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public static String getUUID(Context context) {
        if (TextUtils.isEmpty(sUUID)) {
            acquireUUID(context);
        }
        return sUUID;
    }

    public static String getSupports(Context context) {
        // The context is not used; the result is always the fixed value.
        if (TextUtils.isEmpty(sSupports)) {
            sSupports = "mipay";
        }
        return sSupports;
    }

    /**
     * get the total memory from system.
     *
     * @return
     */
    public static long getTotalMemory() {
        long total = 0;
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line of /proc/meminfo is parsed, e.g. "MemTotal:   7812345 kB" splits
            // into three tokens and index 1 holds kilobytes, which are multiplied by 1024 to get
            // bytes. After an IOException the method returns 0.
            String[] arrayOfString = localBufferedReader.readLine().split("\\s+");
            final long firstKB = 1024L;
            for (String num : arrayOfString) {
                PALog.i(TAG, num + "\t");
            }
            total = Integer.parseInt(arrayOfString[1]) * firstKB;
            // Closed here on success and again quietly in finally on every path.
            localBufferedReader.close();
        } catch (IOException e) {
            PALog.e(TAG, "getTotalMemory error", e);
        } finally {
            IOUtils.closeQuietly(localFileReader);
            IOUtils.closeQuietly(localBufferedReader);
        }
        return total;
    }

    @Deprecated
    public static boolean isLowMemoryDevice() {
        // Compares against the rounded-up GB value, so a 3.6 GB device counts as 4 and is low
        // memory.
        return getTotalPhysicalRam() <= 4;
    }

    public static boolean isHighDevice() {
        if (isHighDevice == null) {
            // The comparison is made once and cached; later calls return the stored result.
            isHighDevice = b_2.b() == b_2.h;
        }
        return isHighDevice;
    }

    public static boolean isMiddleDevice() {
        if (isMiddleDevice == null) {
            isMiddleDevice = b_2.b() == b_2.g;
        }
        return isMiddleDevice;
    }

    public static boolean isLowDevice() {
        if (isLowDevice == null) {
            isLowDevice = b_2.b() == b_2.f;
        }
        return isLowDevice;
    }

    /**
     * get the total physical ram.
     *
     * @return the unit is Gb.
     */
    public static final int getTotalPhysicalRam() {
        if (sDeviceRAM == -1) {
            try {
                // Example: 7,812,345 kB * 1024 = 7,999,841,280 bytes, divided by MEMORY_UNIT_G is
                // about 7.45, and the ceiling gives 8. If getTotalMemory returned 0, then 0 is
                // cached.
                sDeviceRAM = (int) Math.ceil(getTotalMemory() / MEMORY_UNIT_G);
            } catch (Exception e) {
                PALog.e(TAG, "getTotalPhysicalRam", e);
            }
        }
        return sDeviceRAM;
    }

    /**
     * 适配厂商多样性，取系统与MIUI两种方式读取的内存较大值，单位GB，向上取整
     * @return int
     */
    public static int getAspectPhysicalMemorySize() {
        // The larger byte count is divided by a float and rounded up; nothing is cached, so
        // /proc/meminfo is read on every call.
        return (int) Math.ceil(Math.max(
                // 访问系统API
                Device.getTotalMemory(),
                // 访问MIUI API
                HardwareInfo.getTotalPhysicalMemory()) / MEMORY_UNIT_G);
    }

    /**
     * @return from 1（low level）to 3（high level）
     */
    public static int getDeviceLevel() {
        int level;
        int ram = getAspectPhysicalMemorySize();
        // Thresholds on rounded-up GB: 5 gives LOW, 6 or 7 give MID, 8 or more give HIGH.
        if (ram < 6) {
            level = DEVICE_LEVEL_LOW;
        } else if (ram < 8) {
            level = DEVICE_LEVEL_MID;
        } else {
            level = DEVICE_LEVEL_HIGH;
        }
        PALog.i(TAG, "getDeviceLevel # physical-memory: " + ram + ", device-level: " + level);
        return level;
    }

    public static void onInit(Context context) {
        acquireScreenAttr(context);
        onInitDarkmode(context);
        // True if the lite flag is set, if isLowDevice holds, or if b_2.j lies in the range 1 to
        // 4.
        IS_LOW_LEVEL_DEVICE = IS_MIUI_LITE_DEVICE
                || Device.isLowDevice()
                || (b_2.j <= 4 && b_2.j > 0);

        sSupportDarkenWallpaper = checkDarkenWallpaperSupport(context);

        // The only place sFoldDevice is created, which is why getScreenSize and isFolded depend on
        // onInit having run.
        if (DEVICE == DeviceType.FOLDABLE_DEVICE) {
            sFoldDevice = new FoldDevice();
        }
    }

    public static boolean supportCheckRegionalWallpaper() {
        // The inverse of the darken-wallpaper support cached by onInit.
        return !sSupportDarkenWallpaper;
    }

    public static boolean isDarkenWholeWallpaper(Context context) {
        if (!sSupportDarkenWallpaper) {
            return false;
        }
        // The setting is read on every call and counts as enabled when it is absent.
        boolean isDarkWallpaperEnabled = MiuiSettings.System.getBoolean(
                context.getContentResolver(),
                "darken_wallpaper_under_dark_mode", true);
        return isDarkWallpaperEnabled;
    }

    public static boolean checkDarkenWallpaperSupport(Context context) {
        // systemui 版本号不低于 201912130 时支持整体压暗壁纸
        if (SystemInfo.ATLEAST_P) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo("com.android.systemui",
                        0);
                long verCode = info.getLongVersionCode();
                if (verCode >= 201912130) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Deprecated
    public static boolean isMiuiLiteVersion() {
        boolean result = false;
        try {
            // Reads the static boolean by reflection; if it fails, the method returns false.
            result = ReflectUtil.getStaticObjectField(Build.class,
                    "IS_MIUI_LITE_VERSION",
                    boolean.class);
        } catch (Exception e) {
            Log.e(TAG, "reflect failed when get is miui lite device");
        }
        return result;
    }

    public static boolean isCmCustom() {
        return Build.IS_CM_CUSTOMIZATION || Build.IS_CM_CUSTOMIZATION_TEST;
    }

    public static boolean isRestrictImei() {
        // Only the exact string "1" counts; an unset property gives false.
        return "1".equals(SystemProperties.get("ro.miui.restrict_imei_p"));
    }

    public static boolean isBeteOs() {
        // The result is cached only after a successful read; a reflection failure returns false
        // without caching, so the next call tries again.
        if (sIsBetaOs != null) {
            return sIsBetaOs;
        }
        try {
            sIsBetaOs = ReflectUtil.getStaticFieldOrThrow(Build.class, "IS_DEV_VERSION", boolean.class);
            return sIsBetaOs;
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "isBeteOs: NoSuchFieldException", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "isBeteOs: IllegalAccessException", e);
        }
        return false;
    }

    public static boolean isSupportPA(Resources resources) {
        // PA is supported only when the device is not a pad and the layout direction is not
        // right-to-left.
        return !isPad() && !DisplayUtil.isRtl(resources);
    }

    public static boolean shouldDisableHardwareAccelerate() {
        // Computed once and cached; checkHardwareAccelerate returns false, so this is false.
        if (mShouldDisableHardwareAaccelerate == null) {
            mShouldDisableHardwareAaccelerate = checkHardwareAccelerate();
        }
        return mShouldDisableHardwareAaccelerate;
    }

    private static boolean checkHardwareAccelerate() {
        return false;
    }

    public static boolean isTSMSupported(Context context) {
        return PackageManagerUtils.isAppInstalled(context, TSM_PKG);
    }

    /**
     * Marked worker-thread because the provider call below crosses into another process.
     */
    @WorkerThread
    public static boolean isNFCSupported(Context context) {
        try {
            // Once a call completes, the result is reused; when the version name is "V9" the
            // provider is skipped and false is cached. An exception returns false without caching,
            // so the next call retries.
            if (sIsNFCSupportedAssigned) {
                return sIsNFCSupported;
            }
            if (!"V9".equals(SystemInfo.getMIUIVersionName())) {
                Bundle res = context.getContentResolver().call(TSM_FEATURE_URI, KEY_FEATURE, null, null);
                int feature_value = res.getInt(KEY_FEATURE_VALUE);
                // Tests only the NFC bit, e.g. 0x03 gives true and 0x01 gives false.
                sIsNFCSupported = (feature_value & FEATURE_SUPPORT_NFC) == FEATURE_SUPPORT_NFC;
            }
            sIsNFCSupportedAssigned = true;
            return sIsNFCSupported;
        } catch (Exception e) {
            PALog.e(TAG, "not support nfc ", e);
            return false;
        }
    }

    private static String getRecentsPkgName(Context context) {
        // Looks up a framework string resource by name; the id is 0 when the resource is absent,
        // and "" is returned when it is missing or its value cannot be parsed as a component name.
        int resId = context.getResources().getIdentifier("config_recentsComponentName",
                "string", "android");
        if (resId > 0) {
            ComponentName cn = ComponentName.unflattenFromString(context.getString(resId));
            if (cn != null) {
                return cn.getPackageName();
            }
        }
        return "";
    }

}
