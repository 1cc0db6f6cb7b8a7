/*
 * Keeps device and display facts in static fields and answers type and size queries from them. The
 * device type is decided once, at class load: first the phone model list, then the tablet flag,
 * then a multi-display system property. The pad, phone and foldable checks all compare against
 * that type. Screen sizes and orientation are filled lazily by the getters, which treat 0 or -1 as
 * not yet read, and onConfigurationChanged refreshes them. Fold state comes from the foldDevice
 * field, which no method here assigns; while it is null the device counts as folded.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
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

import foldmode.FoldMode;
import miui.util.HardwareInfo;

public final class DeviceUtil2 {
    /**
     * App window width from getMetrics. The realDisplay fields below come from getRealMetrics,
     * which covers the full display including system bars. 0 means not yet read.
     */
    public static int displayWidth;
    /**
     * Taken from the system Resources display metrics by updateScreenSize. 0 makes the getters
     * read them again.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int realDisplayWidth;
    public static int realDisplayHeight;
    public static boolean isFoldable;
    public static boolean isRegistered;
    public static boolean backgroundBlurSupported;
    /**
     * Set by the first isPadDisplay call and never cleared here, so later changes of fold mode are
     * not seen.
     */
    public static Boolean isPadCache;
    public static Boolean isHighEnd;
    // Whether the device reports itself a foldable; read once at startup (PAApplication).
    public static Boolean isDirectFoldable;
    public static FoldDevice foldDevice;
    /**
     * Stays null until isDevBuild reads the field successfully. A failed read leaves it null, so
     * the next call retries.
     */
    public static Boolean isDevVersion;
    /**
     * Built once by getUserAgent and returned unchanged afterwards.
     */
    public static String userAgent;
    /**
     * Products that are always treated as phones, whatever the tablet flag or the display property
     * say.
     */
    public static final HashSet phoneModels;
    public static final DeviceType deviceType;
    /**
     * -1 means not yet read; getOrientation fills it on first use.
     */
    public static int orientation;
    /**
     * Holds the comma-joined ABI list. An empty or null value makes getCpuAbiList rebuild it.
     */
    public static final AtomicReference<String> cpuAbiCache;
    public static String cachedString;
    // The NFC feature provider of the payment app; nfcSupported is cached once nfcSupportChecked.
    public static final Uri nfcFeatureUri;
    public static boolean nfcSupportChecked;
    public static boolean nfcSupported;
    public static boolean isFoldDevice;
    // The hardware version (ro.boot.hwversion) the environment signal sends; null until read.
    public static String hwVersion;

    static {
        String[] models = {"ruyi"};
        // The set is sized for its single model.
        HashSet set = new HashSet(kotlin.collections.MapsKt.mapCapacity(1));
        set.add(models[0]);
        phoneModels = set;
        // This must run after phoneModels is assigned on the line above, because detectDeviceType
        // reads that set. Swapping the two lines would throw while the class loads.
        deviceType = detectDeviceType();
        orientation = -1;
        cpuAbiCache = new AtomicReference<>();
        cachedString = null;
        nfcFeatureUri = Uri.parse("content://com.miui.tsmclient.provider.feature");
        nfcSupportChecked = false;
        isFoldDevice = false;
    }

    /**
     * Depends only on the type fixed at class load, not on whether a foldable is open right now.
     */
    public static boolean isPadOrFoldable() {
        return isPad() || isFoldableDevice();
    }

    public static boolean isPad() {
        return deviceType == DeviceType.PAD;
    }

    public static boolean isPhone() {
        return deviceType == DeviceType.PHONE;
    }

    public static boolean isLhasa() {
        return "lhasa".equals(Build.DEVICE);
    }

    /** The lhasa foldable opened to its large screen (the same state as isLhasaJumpToPad). */
    public static boolean isLhasaExpanded() {
        return isLhasaJumpToPad();
    }

    public static boolean isLhasaJumpToPad() {
        // isFolded is true while foldDevice is null, so this is false unless a fold device exists
        // and reports itself unfolded.
        return isLhasa() && !isFolded();
    }

    public static boolean isLhasaJumpToPadWithPortrait(Context context) {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
        return isLhasa() && !isFolded() && context.getResources().getConfiguration().orientation == 1;
    }

    public static void onConfigurationChanged(Context context) {
        // The old real size is captured before the refresh, so the log line can show the before
        // and after values.
        int oldWidth = realDisplayWidth;
        int oldHeight = realDisplayHeight;
        acquireScreenAttributes(context);
        updateScreenSize();
        Log.i("PA_LayoutDiag", "Device.onConfigurationChanged: realDisplay " + oldWidth + "x" + oldHeight + " -> " + realDisplayWidth + "x" + realDisplayHeight + " orientation=" + orientation + " isFolded=" + isFolded());
    }

    public static boolean isBlurSupported(Context context) {
        // Requires both the hardware flag and the user setting. A null context gives false through
        // isBackgroundBlurEnabled.
        return backgroundBlurSupported && isBackgroundBlurEnabled(context);
    }

    public static void updateScreenSize() {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        Log.i("device", "sScreenWidth = " + screenWidth);
    }

    /**
     * Reads the app width, the real display size and the orientation into the static fields. If
     * anything throws, the error is logged and the fields keep their previous values, so a getter
     * still at its sentinel will retry on its next call.
     */
    public static void acquireScreenAttributes(Context context) {
        try {
            Log.i("device", "acquireScreenAttr");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // "window" is the WINDOW_SERVICE name.
            WindowManager windowManager = (WindowManager) context.getSystemService("window");
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            displayWidth = displayMetrics.widthPixels;
            Log.i("device", "sDispalyWidth = " + displayWidth);
            DisplayMetrics realMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            realDisplayHeight = realMetrics.heightPixels;
            realDisplayWidth = realMetrics.widthPixels;
            Log.i("device", "sRealDisplayWidth = " + realDisplayWidth);
            orientation = context.getResources().getConfiguration().orientation;
            windowManager.getDefaultDisplay().getRefreshRate();
            Log.i("device", "acquireScreenAttr orientation = " + orientation + " height = " + realDisplayHeight);
        } catch (Exception e) {
            Log.e("device", "acquireScreenAttr", e);
        }
    }

    /**
     * The list comes from the abilist property, split on commas. When that property is empty, the
     * two legacy Build ABI fields are used instead. The joined result is cached, so a property
     * value "a,b" is returned as "a,b" from then on.
     */
    public static String getCpuAbiList() {
        AtomicReference<String> atomicReference = cpuAbiCache;
        if (TextUtils.isEmpty(atomicReference.get())) {
            ArrayList arrayList = new ArrayList();
            String property = SystemPropertyHelper.getProperty("ro.product.cpu.abilist");
            if (!TextUtils.isEmpty(property)) {
                Collections.addAll(arrayList, TextUtils.split(property, ","));
            }
            if (arrayList.isEmpty()) {
                arrayList.add(Build.CPU_ABI);
                arrayList.add(Build.CPU_ABI2);
            }
            atomicReference.set(TextUtils.join(",", arrayList));
        }
        return atomicReference.get();
    }

    // Buckets total RAM in GiB: below 6 -> 1, below 8 -> 2, otherwise 3.
    public static int getDeviceLevel() {
        // Takes the larger of the two memory readings and divides by 2^30 bytes per GiB, then
        // rounds up. For example, 5.6 GiB rounds up to 6 and gives level 2, while 7.5 GiB rounds
        // up to 8 and gives level 3.
        int memoryGb = (int) Math.ceil(Math.max(getTotalMemory(), HardwareInfo.getTotalPhysicalMemory()) / 1.0737418E9f);
        int level = memoryGb < 6 ? 1 : memoryGb < 8 ? 2 : 3;
        Log.i("device", "getDeviceLevel # physical-memory: " + memoryGb + ", device-level: " + level);
        return level;
    }

    /**
     * Runs once, from the static initializer. The phone list wins over the tablet flag, and the
     * tablet flag wins over the property.
     */
    public static DeviceType detectDeviceType() {
        int multiDisplayType;
        String product = Build.PRODUCT;
        if (phoneModels.contains(product)) {
            return DeviceType.PHONE;
        }
        if (miui.os.Build.IS_TABLET) {
            return DeviceType.PAD;
        }
        try {
            // The property is read by reflection on SystemProperties.getInt, with a default of 0.
            multiDisplayType = (Integer) ReflectUtils.invokeStaticMethod(Class.forName("android.os.SystemProperties"), "getInt", "persist.sys.muiltdisplay_type", 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            multiDisplayType = 0;
        }
        // Only the value 2 marks a foldable. A missing class, an absent property or any other
        // value gives PHONE.
        return multiDisplayType == 2 ? DeviceType.FOLDABLE_DEVICE : DeviceType.PHONE;
    }

    public static int getOrientation(Context context) {
        // Fills all cached screen attributes on the first call, not just the orientation.
        if (orientation == -1) {
            acquireScreenAttributes(context);
        }
        return orientation;
    }

    public static int getRealDisplayHeight(Context context) {
        // A height of 0 means the attributes have not been read, or the last read failed, so the
        // read is tried again.
        if (realDisplayHeight == 0) {
            acquireScreenAttributes(context);
        }
        return realDisplayHeight;
    }

    public static int getRealDisplayWidth(Context context) {
        if (realDisplayWidth == 0) {
            acquireScreenAttributes(context);
        }
        return realDisplayWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            updateScreenSize();
        }
        return screenHeight;
    }

    public static int getScreenLayoutSize() {
        // Masking with 15 keeps only the screen-layout size bits, where 2 is normal and 3 is
        // large. A foldable clamps this by its state: folded allows at most 2, unfolded at least
        // 3. For example, a raw 4 becomes 2 when folded, and a raw 2 becomes 3 when open.
        int size = Resources.getSystem().getConfiguration().screenLayout & 15;
        FoldDevice device = foldDevice;
        if (device != null) {
            return device.isFolded() ? Math.min(size, 2) : Math.max(size, 3);
        }
        return size;
    }

    public static Point getRealDisplaySize(Context context) {
        // Queries the display each time and caches nothing, unlike the realDisplay fields.
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        return point;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            updateScreenSize();
        }
        return screenWidth;
    }

    /**
     * Returns the MemTotal line of /proc/meminfo in bytes. If the file cannot be read, the
     * IOException is logged and 0 is returned.
     */
    public static long getTotalMemory() {
        long totalMemory = 0L;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(reader, 8192);
            String line = bufferedReader.readLine();
            if (line != null) {
                // A line like "MemTotal: 8000 kB" splits on whitespace into three parts, so
                // parts[1] is "8000", which becomes 8,192,000 bytes.
                String[] parts = line.split("\\s+");
                for (String part : parts) {
                    Log.i("device", part + "\t");
                }
                // The first line of /proc/meminfo reports MemTotal in kB
                totalMemory = Integer.parseInt(parts[1]) * 1024L;
                bufferedReader.close();
            }
        } catch (IOException e) {
            Log.e("device", "getTotalMemory error", e);
        } finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(bufferedReader);
        }
        return totalMemory;
    }

    public static String generateUuid() {
        // Removing the dashes leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The string has the shape "<model>; MIAI/<versionName> Build/<versionCode>
     * Channel/MIUI<incremental> Device/<device>", then " ALPHA" on alpha builds, then the OS
     * release and SDK level. It is cached after the first call.
     */
    public static String getUserAgent(PAApplication application) {
        String cached = userAgent;
        if (cached != null) {
            return cached;
        }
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
            // The alpha flag is read by reflection, so on a system without that class or field the
            // suffix is only skipped and logged.
            if ((Boolean) Class.forName("miui.os.Build").getField("IS_ALPHA_BUILD").get(null)) {
                sb.append(' ');
                sb.append("ALPHA");
            }
        } catch (ClassNotFoundException e) {
            Log.e("device", "Not in MIUI in getUserAgent");
        } catch (NoSuchFieldException e) {
            Log.e("device", "Not in MIUI in getUserAgent");
        } catch (IllegalAccessException e) {
            Log.e("device", "Not in MIUI in getUserAgent");
        } catch (IllegalArgumentException e) {
            Log.e("device", "Not in MIUI in getUserAgent");
        }
        sb.append(" OS/" + Build.VERSION.RELEASE);
        sb.append(" SDK/" + Build.VERSION.SDK_INT);
        String string = sb.toString();
        userAgent = string;
        return string;
    }

    public static boolean isBackgroundBlurEnabled(Context context) {
        // The secure setting must be exactly 1; an absent setting reads as 0.
        return context != null && Settings.Secure.getInt(context.getContentResolver(), "background_blur_enable", 0) == 1;
    }

    public static boolean isLargeScreen() {
        // Uses the fold-adjusted size, so an open foldable counts as large and a folded one does
        // not.
        return getScreenLayoutSize() >= 3;
    }

    public static boolean isFoldedLargeScreen() {
        // Takes the size from DeviceVersion rather than from the fold-adjusted
        // getScreenLayoutSize.
        return DeviceVersion.getScreenSize() >= 3;
    }

    public static boolean isDevBuild() {
        if (isDevVersion != null) {
            return isDevVersion;
        }
        try {
            // The field is read by reflection with setAccessible, and the value is cached only
            // when the read succeeds.
            Field declaredField = miui.os.Build.class.getDeclaredField("IS_DEV_VERSION");
            declaredField.setAccessible(true);
            Boolean devVersion = (Boolean) declaredField.get(null);
            isDevVersion = devVersion;
            return devVersion;
        } catch (NoSuchFieldException e) {
            Log.e("device", "isBeteOs: NoSuchFieldException", e);
        } catch (IllegalAccessException e) {
            Log.e("device", "isBeteOs: IllegalAccessException", e);
        }
        return false;
    }

    public static boolean isCmCustomization() {
        return miui.os.Build.IS_CM_CUSTOMIZATION || miui.os.Build.IS_CM_CUSTOMIZATION_TEST;
    }

    // An operator-customised build (China Mobile, Unicom or Telecom variant, or their test builds).
    public static boolean isCustomPhone() {
        String variant = SystemPropertyHelper.getProperty("ro.miui.cust_variant");
        // matches() tests the whole string, so "cu" and "ct_test" match but "cmx" does not.
        return variant != null && variant.matches("(cm|cu|ct)(_test)?");
    }

    public static boolean isDarkMode() {
        // Masking with 48 keeps the night-mode bits, and 32 means night mode is on. This reads the
        // system configuration, not the app's own.
        return (Resources.getSystem().getConfiguration().uiMode & 48) == 32;
    }

    public static boolean isFoldableDevice() {
        return deviceType == DeviceType.FOLDABLE_DEVICE;
    }

    public static boolean isFolded() {
        FoldDevice device = foldDevice;
        // With no fold device, the device is reported as folded.
        return device == null || device.isFolded();
    }

    /**
     * Unlike isFolded, this returns false when there is no fold device. It asks DeviceStateManager
     * by reflection and creates the manager on the fold device on first use. A current state of 2
     * counts as folded, and any failure gives false.
     */
    public static boolean queryFoldStatus() {
        FoldDevice device = foldDevice;
        if (device == null) {
            return false;
        }
        try {
            Class<?> cls = Class.forName("android.hardware.devicestate.DeviceStateManager");
            if (device.deviceStateManager == null) {
                device.initDeviceStateManager();
            }
            int gartaRio = (Integer) ReflectUtils.invokeMethod(cls, device.deviceStateManager, "getCurrentState", Integer.class, null);
            Log.i("Device.FoldDevice", "foldStatus:" + gartaRio);
            return gartaRio == 2;
        } catch (Exception e) {
            Log.e("Device.FoldDevice", "isFolded", e);
            return false;
        }
    }

    public static boolean isPadDisplay() {
        if (isPadCache == null) {
            // FoldMode is read once; the cached answer is returned on every later call.
            isPadCache = FoldMode.getCurrentMode() == FoldMode.PAD;
        }
        return isPadCache;
    }

    public static boolean isLargeDevice() {
        // Both must hold: a pad or foldable device type, and a large layout size right now.
        return isPadOrFoldable() && isLargeScreen();
    }
}
