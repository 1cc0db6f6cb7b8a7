/*
 * Recognizes widget items that belong to the AICD client and decides whether the current device
 * supports them. isAicdItem checks an item's unique code prefix or package name. isSupportedDevice
 * combines the static enabled flag, a device allow list and a customization check, and caches the
 * answer once initialization has happened. The static initializer fills sUniqueCodesMap a single
 * time.
 */
package aicd;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DeviceUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public final class AicdClientHelper {
    /**
     * Checked against Build.DEVICE after it is lowercased with Locale.US, so entries must be
     * lowercase to match; the empty default makes every device unsupported.
     */
    public static volatile Set<String> sSupportedDevices = Collections.emptySet();

    public static volatile boolean enabled = false;
    public static volatile boolean sInitialized = false;
    /**
     * Null means the answer is not computed yet; once set, isSupportedDevice returns it without
     * checking again.
     */
    public static volatile Boolean sSupportedResult = null;

    public static final HashMap sUniqueCodesMap = new HashMap();

    public static boolean isAicdItem(ItemInfo itemInfo) {
        if (itemInfo == null) {
            return false;
        } else {
            String s = itemInfo.implUniqueCode;
            // A null item returns false; otherwise a code such as wd_aicd_wisdom_f_two, or the
            // package com.aicd.client, marks the item as AICD.
            boolean sWithAicdPrefix = s != null && s.startsWith("wd_aicd_");
            if (sWithAicdPrefix || "com.aicd.client".equals(itemInfo.appPackageName)) {
                return true;
            }
            return false;
        }
    }

    public static boolean isSupportedDevice() {
        if (sSupportedResult != null) {
            return sSupportedResult;
        } else if (!sInitialized) {
            boolean enabled = AppLogger.debugEnabled;
            Log.w("AICDClientHelper", "isSupportedDevice: called before init(), returning false");
            // Returns false without caching it, so a call made after sInitialized turns true still
            // computes the real answer.
            return false;
        } else {
            String device = Build.DEVICE;
            final boolean supportedDevice = enabled && device != null
                    && sSupportedDevices.contains(device.toLowerCase(Locale.US))
                    && DeviceUtils.isCmCustomization();
            sSupportedResult = supportedDevice;
            return supportedDevice;
        }
    }

    static {
        Uri.parse("content://com.aicd.client.widgetprovider");
        HashMap packagesMap = new HashMap();
        packagesMap.put("com.chinamobile.mcloud", "wd_aicd_wisdom_f_two");
        packagesMap.put("com.greenpoint.android.mc10086.activity", "wd_aicd_wisdom_f_three");
        sUniqueCodesMap.put("wd_aicd_wisdom_f_two", "com.chinamobile.mcloud");
        sUniqueCodesMap.put("wd_aicd_wisdom_f_three", "com.greenpoint.android.mc10086.activity");
    }
}
