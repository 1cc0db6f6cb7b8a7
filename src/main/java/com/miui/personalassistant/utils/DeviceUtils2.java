/*
 * Gathers device facts into static fields: device type from a name set, a tablet flag and a
 * display-type system property; display sizes and orientation from WindowManager and system
 * resources; fold state through a fold helper or the platform device-state manager; memory level,
 * CPU ABIs, OS build flags and a request user agent. Most values are read lazily on first use and
 * then kept, with 0, -1 or null meaning not read yet, so later calls return the stored value.
 * logConfigurationChange refreshes the size and orientation fields after a configuration change.
 * Fold answers depend on gartaRioHelper, which this class only reads.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.miui.personalassistant.PAApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.MapsKt;
import miui.util.HardwareInfo;
import screen.ScreenSizeType;

/**
 * Device info utils.
 */
public final class DeviceUtils2 {

    private static final String LOG_TAG = "device";

    private static final String[] phoneDeviceArray = new String[]{"ruyi"};

    /**
     * 平板、手机 判断 使用名单
     */
    public static final HashSet<String> phoneDeviceNames =
        new HashSet<>(MapsKt.mapCapacity(phoneDeviceArray.length));

    static {
        for (String device : phoneDeviceArray) {
            phoneDeviceNames.add(device);
        }
    }

    public static Boolean cachedFlag;

    /**
     * Filled by getDeviceType during class setup. Static initialisers run in text order, so the
     * block above has already filled phoneDeviceNames; moving this field above that block would
     * make the lookup see an empty set. The value stays fixed for the process.
     */
    public static final DeviceType deviceType = DeviceUtils2.getDeviceType();

    public static Boolean cachedIsLargeScreen;
    public static Boolean cachedIsDevVersion;
    /**
     * 屏幕方向
     */
    public static int screenOrientation = -1;

    /**
     * 以像素为单位的显示宽度
     */
    public static int screenWidth = 0;
    /**
     * 以像素为单位的屏幕宽度。
     * 例如：720
     */
    public static int screenWidthCached;

    /**
     * 以像素为单位的手机屏幕高度
     */
    public static int screenHeight;

    public static String userAgent = null;

    public static int realDisplayWidth;

    public static int realDisplayHeight;

    public static final Uri tsmFeatureUri = Uri.parse("content://com.miui.tsmclient.provider.feature");


    public static boolean isPad() {
        return deviceType == DeviceType.PAD;
    }

    public static boolean isPhone() {
        return deviceType == DeviceType.PHONE;
    }

    public static boolean isLhasa() {
        return "lhasa".equals(Build.DEVICE);
    }

    /**
     * isFolded returns true when no fold helper is set, so this stays false until gartaRioHelper
     * is assigned.
     */
    public static boolean isLhasaUnfolded() {
        return isLhasa() && !isFolded();
    }

    public static boolean isLhasaUnfoldedPortrait(Context context) {
        // Follows the same fold rule as isLhasaUnfolded: with no gartaRioHelper this is false
        // whatever the orientation.
        return isLhasa() && !isFolded() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 日志来检查现在手机布局
     */
    public static void logConfigurationChange(Context context) {
        // The old sizes are taken before acquireScreenAttr overwrites the fields, so the log shows
        // the change, e.g. 1080x2400 -> 2400x1080 after a rotation.
        int prevWidth = DeviceUtils2.realDisplayWidth;
        int prevHeight = DeviceUtils2.realDisplayHeight;
        acquireScreenAttr(context);
        DeviceUtils2.updateScreenSize();
        Log.i("PA_LayoutDiag", "Device.onConfigurationChanged: realDisplay " + prevWidth + "x" + prevHeight
            + " -> " + realDisplayWidth + "x" + realDisplayHeight + " orientation=" + screenOrientation + " isFolded=" + DeviceUtils2.isFolded());
    }

    /**
     * @return 背景模糊是否可用
     */
    public static boolean isBackgroundBlurEnabled(Context context) {
        // All three must hold: the isBackgroundBlurSupported field is true, the context is
        // non-null, and the secure setting background_blur_enable equals 1. A missing setting
        // reads as 0 and gives false.
        return isBackgroundBlurSupported && (context != null) &&
                (Settings.Secure.getInt(context.getContentResolver(),
                        "background_blur_enable", 0) == 1);
    }

    public static int getRealDisplayWidth(Context context) {
        // 0 marks the value as not read yet, so a failed acquireScreenAttr, which leaves the field
        // at 0, makes every later call try again.
        if (realDisplayWidth == 0) {
            acquireScreenAttr(context);
        }
        return realDisplayWidth;
    }

    public static void updateScreenSize() {
        screenWidthCached = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        Log.i(LOG_TAG, "sScreenWidth = " + screenWidthCached);
    }

    public static void acquireScreenAttr(Context context) {
        try {
            Log.i(LOG_TAG, "acquireScreenAttr");
            DisplayMetrics dm = new DisplayMetrics();
            // A null context or any failing step throws inside the try and is only logged. Fields
            // set before that step keep their new values, and the rest keep their old ones.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            // getMetrics gives the area usable by the app, while getRealMetrics below includes
            // system decorations such as the navigation bar, so screenWidth can be smaller than
            // realDisplayWidth.
            screenWidth = dm.widthPixels;
            Log.i(LOG_TAG, "sDispalyWidth = " + screenWidth);
            DisplayMetrics display = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(display);
            realDisplayHeight = display.heightPixels;
            realDisplayWidth = display.widthPixels;
            Log.i(LOG_TAG, "sRealDisplayWidth = " + realDisplayWidth);
            screenOrientation = context.getResources().getConfiguration().orientation;
            windowManager.getDefaultDisplay().getRefreshRate();
            Log.i(LOG_TAG, "acquireScreenAttr orientation = " + screenOrientation + " height = " + realDisplayHeight);
        } catch (Exception e) {
            Log.e(LOG_TAG, "acquireScreenAttr", e);
        }
    }

    /**
     * 缓存cpuAbi的原子引用
     */
    public static final AtomicReference<String> cpuAbiCache = new AtomicReference<String>();

    public static String getCpuAbi() {
        // An empty or unset cache triggers a rebuild. Two threads may both rebuild it, but each
        // stores the same joined string.
        if (TextUtils.isEmpty(cpuAbiCache.get())) {
            ArrayList<String> abiList = new ArrayList<>();
            String property = SystemProps.getProperty("ro.product.cpu.abilist");
            if (!TextUtils.isEmpty(property)) {
                // For example, "arm64-v8a,armeabi-v7a,armeabi" becomes three entries, which are
                // joined back unchanged below.
                Collections.addAll(abiList, TextUtils.split(property, ","));
            }
            if (abiList.isEmpty()) {
                // This fallback runs only when the property is missing or empty. If CPU_ABI2 is
                // empty, the result ends with a comma, e.g. "arm64-v8a,".
                abiList.add(Build.CPU_ABI);
                abiList.add(Build.CPU_ABI2);
            }
            cpuAbiCache.set(TextUtils.join(",", abiList));
        }
        return cpuAbiCache.get();
    }

    /**
     * 获取设备等级，定义：
     *
     * <ul>
     *     <li/> 高级 = 3
     *     <li/> 中级 = 2
     *     <li/> 低级 = 1
     * </ul>
     *
     * @return 1,2,3
     */
    public static int getDeviceLevel() {
        // Takes the larger of the /proc/meminfo total and the HardwareInfo figure. getTotalMemory
        // yields 0 when its read fails, and then the other figure wins.
        long memorySize = Math.max(getTotalMemory(), HardwareInfo.getTotalPhysicalMemory());
        // Divides by 2^30 bytes and rounds up to whole GiB: 7.6 GiB becomes 8 and level 3, 5.8 GiB
        // becomes 6 and level 2, and 3.7 GiB becomes 4 and level 1.
        int memoryGb = (int) Math.ceil(memorySize / 1.0737418E09F);
        int deviceLevel = memoryGb < 6 ? 1 : memoryGb < 8 ? 2 : 3;
        Log.i(LOG_TAG, "getDeviceLevel # physical-memory: " + memoryGb + ", device-level: " + deviceLevel);
        return deviceLevel;
    }

    /**
     * 获取设备类型
     */
    public static DeviceType getDeviceType() {
        String product = android.os.Build.PRODUCT;
        // A product listed in phoneDeviceNames is a phone even when the tablet flag is set,
        // because this check comes first.
        if (phoneDeviceNames.contains(product)) {
            return DeviceType.PHONE;
        } else if (miui.os.Build.IS_TABLET) {
            return DeviceType.PAD;
        } else {
            // Calls SystemProperties.getInt through ReflectUtil for persist.sys.muiltdisplay_type
            // with default 0. Only the value 2 gives FOLDABLE_DEVICE; a failed class lookup leaves
            // 0 and so gives PHONE.
            int muiltDisplayType = 0;
            try {
                muiltDisplayType = (Integer) ReflectUtil.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "getInt", "persist.sys.muiltdisplay_type", 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return muiltDisplayType == 2 ? DeviceType.FOLDABLE_DEVICE : DeviceType.PHONE;
        }
    }


    /**
     * @param context
     * @return 手机方向
     */
    public static int getOrientation(Context context) {
        // -1 marks the orientation as unread. Once read, it is returned as stored until
        // acquireScreenAttr runs again, for example from logConfigurationChange.
        if (screenOrientation == -1) {
            acquireScreenAttr(context);
        }
        return screenOrientation;
    }

    /**
     * @param context 应用上下文
     * @return 以像素为单位的手机屏幕高度
     */
    public static int getRealDisplayHeight(Context context) {
        // Uses the same lazy rule as getRealDisplayWidth: 0 means unread, and a failed read is
        // retried on the next call.
        if (realDisplayHeight == 0) {
            acquireScreenAttr(context);
        }
        return realDisplayHeight;
    }

    /**
     * @return 以像素为单位的手机屏幕高度
     */
    public static int getScreenHeight() {
        // Filled from system metrics when first needed. updateScreenSize also refreshes
        // screenWidthCached as a side effect.
        if (screenHeight == 0) {
            updateScreenSize();
        }
        return screenHeight;
    }

    /**
     * @return 屏幕尺寸等级（screenLayout size）；折叠屏折叠时不超过2，展开时不低于3
     */
    public static int getScreenLayoutSize() {
        int width = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Copied to a local so the null check and the isFolded call use the same helper. Example:
        // an unfolded device reporting size 2 returns 3, and a folded one reporting 4 returns 2.
        // Without a helper the raw size is returned.
        FoldDevice foldDevice = gartaRioHelper;
        return foldDevice != null ? (foldDevice.isFolded() ?
            Math.min(width, 2) :
            Math.max(width, 3)) : width;
    }

    public static Point getRealSize2(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        // Queried fresh on each call and not stored in realDisplayWidth or realDisplayHeight.
        wm.getDefaultDisplay().getRealSize(p);
        return p;
    }


    /**
     * 是否为大平板
     */
    public static boolean isTablet() {
        // Computed once per process, so later configuration changes do not update the answer.
        if (cachedIsLargeScreen == null) {
            cachedIsLargeScreen = ScreenSizeType.getCurrent() == ScreenSizeType.LARGE_SCREEN;
        }
        return cachedIsLargeScreen;
    }

    public static boolean isSupportFlag = false;

    public static boolean isFoldableFlag = false;

    public static boolean isBackgroundBlurSupported = false;

    public static FoldDevice gartaRioHelper;

    public static int getScreenWidth() {
        if (screenWidthCached == 0) {
            updateScreenSize();
        }
        return screenWidthCached;
    }

    /**
     * 获取系统总内存,单位是byte
     */
    public static long getTotalMemory() {
        long result = 0;
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Only the first line is read. For example, "MemTotal:  7812345 kB" splits into three
            // tokens and each is logged; token 1 is then taken as kB and multiplied by 1024L as a
            // long, giving 7999841280 bytes. An IOException leaves the result at 0.
            String line = localBufferedReader.readLine();
            if (line != null) {
                String[] arrayOfString = line.split("\\s+");
                int tokenCount = arrayOfString.length;
                for (int j = 0; true; j++) {
                    if (j >= tokenCount) {
                        // kB转byte
                        result = Integer.parseInt(arrayOfString[1]) * 1024L;
                        break;
                    }
                    Log.i(LOG_TAG, arrayOfString[j] + "\t");
                }
                localBufferedReader.close();
            }
        } catch (IOException localIOException) {
            Log.e(LOG_TAG, "getTotalMemory error", localIOException);
        } finally {
            IoUtils.closeQuietly(localFileReader);
            IoUtils.closeQuietly(localBufferedReader);
        }
        return result;
    }

    public static String generateUuid() {
        // Gives 32 lowercase hex characters: the random UUID without its four dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * Obtain user agent of PA.
     * <p>
     * PS：UA组成：硬件型号 + 应用名 + 应用版本 + 系统版本 + sdk版本
     * </p>
     *
     * @param application 应用的context
     * @return 用户请求UA
     */
    public static String getUserAgent(PAApplication application) {
        // Built once and kept in userAgent for the rest of the process. The application argument
        // must not be null.
        if (userAgent != null) {
            return userAgent;
        }

        // The result has the shape "<model>; MIAI/<versionName> Build/<versionCode>
        // Channel/MIUI<incremental> Device/<device>[ ALPHA] OS/<release> SDK/<sdk level>".
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL);

        sb.append("; MIAI/");
        sb.append(PackageUtils2.getVersionName(application, application.getPackageName()));
        sb.append(" Build/");
        sb.append(PackageUtils2.getVersionCode(application, application.getPackageName()));

        sb.append(" Channel/MIUI");
        sb.append(Build.VERSION.INCREMENTAL);
        sb.append(" Device/");
        sb.append(Build.DEVICE);
        try {
            // Read through reflection so that a missing class or field only logs an error and
            // leaves out the ALPHA marker.
            Class<?> clazz = Class.forName("miui.os.Build");
            Field isAlphaBuildField = clazz.getField("IS_ALPHA_BUILD");
            boolean isAlphaBuild = (boolean) isAlphaBuildField.get(null);
            if (isAlphaBuild) {
                sb.append(' ').append("ALPHA");
            }
        } catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "Not in MIUI in getUserAgent");
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "Not in MIUI in getUserAgent");
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "Not in MIUI in getUserAgent");
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "Not in MIUI in getUserAgent");
        }

        sb.append(" OS/");
        sb.append(Build.VERSION.RELEASE);

        sb.append(" SDK/");
        sb.append(Build.VERSION.SDK_INT);

        userAgent = sb.toString();

        return userAgent;
    }

    public static String cachedString = null;

    public static boolean isScreenLayoutLarge() {
        // True for size 3 or more. With a fold helper this follows the clamping in
        // getScreenLayoutSize, so an unfolded device always counts as large.
        return getScreenLayoutSize() >= 3;
    }


    public static boolean isScreenLayoutLargeCompat() {
        // Looks only at the OS version code, not at the screen configuration.
        return DeviceVersionUtils.getMiuiOsVersionCode() >= 3;
    }

    public static boolean isBetaOs() {
        Boolean bool = cachedIsDevVersion;
        // Only a successful read is cached. On a reflection failure false is returned, and the
        // next call tries again.
        if (bool != null) {
            return bool;
        }
        try {
            Class<miui.os.Build> clazz = miui.os.Build.class;
            Field declaredField = clazz.getDeclaredField("IS_DEV_VERSION");
            declaredField.setAccessible(true);
            boolean booleanValue = ((Boolean) declaredField.get(null)).booleanValue();
            Boolean valueOf = Boolean.valueOf(booleanValue);
            cachedIsDevVersion = valueOf;
            return valueOf.booleanValue();
        } catch (NoSuchFieldException e) {
            Log.e("device", "isBeteOs: NoSuchFieldException", e);
            return false;
        } catch (IllegalAccessException e) {
            Log.e("device", "isBeteOs: IllegalAccessException", e);
            return false;
        }
    }


    public static boolean isCmCustomization() {
        return miui.os.Build.IS_CM_CUSTOMIZATION || miui.os.Build.IS_CM_CUSTOMIZATION_TEST;
    }

    public static boolean isNightMode() {
        // Reads the system-wide configuration rather than a context's, so a night mode applied
        // only to an activity's configuration does not show here.
        int currentNightMode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
    }


    public static boolean isFoldableDevice() {
        return deviceType == DeviceType.FOLDABLE_DEVICE;
    }

    /**
     * @return 设备折叠
     */
    public static boolean isFolded() {

        FoldDevice foldDevice = gartaRioHelper;
        if (foldDevice != null) {
            return foldDevice.isFolded();
        }
        // With no helper the device counts as folded, which keeps isLhasaUnfolded and
        // isLhasaUnfoldedPortrait false.
        return true;
    }

    static {
        // These assignments come before the field declarations, which Java allows. The
        // declarations have no initialisers, so the values stay false.
        flagS = false;
        flagT = false;
    }
    public static boolean flagT;
    public static boolean checkFoldStatus() {
        FoldDevice foldDevice = gartaRioHelper;
        // Unlike isFolded, no helper here means false. The helper's deviceStateManager is created
        // the first time it is needed and reused after that.
        if (foldDevice != null) {
            try {
                Class<?> defaultClazz = Class.forName("android.hardware.devicestate.DeviceStateManager");
                Object manager = foldDevice.deviceStateManager;
                if (manager == null) {
                    foldDevice.initDeviceStateManager();
                    manager = foldDevice.deviceStateManager;
                }
                // Any failure in the class lookup, the initialisation or the reflective call is
                // logged and gives false.
                int state = (Integer) ReflectUtil.invokeCachedMethod(defaultClazz, manager, "getCurrentState", Integer.class, null);
                Log.i("Device.FoldDevice", "foldStatus:" + state);
                // 状态2表示折叠
                if (state == 2) {
                    return true;
                }
            } catch (Exception e) {
                Log.e("Device.FoldDevice", "isFolded", e);
            }
        }
        return false;
    }


    public static boolean flagS;
    /**
     * 判断大屏平板
     *
     * @return 大屏平板 | 折叠屏
     */
    public static boolean isLargePad() {
        // True only for a PAD or FOLDABLE_DEVICE whose layout size is at least 3.
        return (isPadOrFoldable() && isScreenLayoutLarge());
    }

    public static boolean isPadOrFoldable() {
        return (isPad() || isFoldableDevice());
    }

}
