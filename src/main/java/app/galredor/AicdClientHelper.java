/*
 * Classifies widget items as Aicd items and decides, once per process, whether the current device
 * is supported. isSupportedDevice reads the public volatile fields initialized, enabled and
 * supportedDevices and keeps its answer in supportedCache. Those fields therefore need their final
 * values before the first call made after initialization.
 */
package app.galredor;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public final class AicdClientHelper {
    private static final String AICD_CLIENT_PACKAGE = "com.aicd.client";
    private static final String AICD_COMPONENT_CODE_PREFIX = "wd_aicd_";
    private static final String AICD_WIDGET_PROVIDER_URI = "content://com.aicd.client.widgetprovider";
    /**
     * Compared against Build.DEVICE lower-cased with Locale.US, so entries must be lower case to
     * match.
     */
    public static volatile Set<String> supportedDevices = Collections.emptySet();
    public static volatile boolean enabled = false;
    public static volatile boolean initialized = false;
    /**
     * Null means no answer yet; once set, isSupportedDevice returns it without reading the other
     * fields again.
     */
    public static volatile Boolean supportedCache = null;
    public static final HashMap<String, String> implCodeToPackage = new HashMap<>();

    static {
        Uri.parse(AICD_WIDGET_PROVIDER_URI);
        // Mapping in both directions between app packages and widget impl codes
        HashMap<String, String> packageToImplCode = new HashMap<>();
        packageToImplCode.put("com.chinamobile.mcloud", "wd_aicd_wisdom_f_two");
        packageToImplCode.put("com.greenpoint.android.mc10086.activity", "wd_aicd_wisdom_f_three");
        implCodeToPackage.put("wd_aicd_wisdom_f_two", "com.chinamobile.mcloud");
        implCodeToPackage.put("wd_aicd_wisdom_f_three", "com.greenpoint.android.mc10086.activity");
    }

    public static boolean isAicdItem(ItemInfo itemInfo) {
        // True for a non-null item whose implUniqueCode starts with "wd_aicd_", such as
        // "wd_aicd_wisdom_f_two", or whose appPackageName equals the client package; a null code
        // only skips the first test.
        return itemInfo != null && ((itemInfo.implUniqueCode != null && itemInfo.implUniqueCode.startsWith(AICD_COMPONENT_CODE_PREFIX)) || AICD_CLIENT_PACKAGE.equals(itemInfo.appPackageName));
    }

    public static boolean isSupportedDevice() {
        if (supportedCache != null) {
            return supportedCache.booleanValue();
        }
        boolean supported = false;
        // This early return leaves supportedCache unset, so a call made before initialization does
        // not lock the answer at false.
        if (!initialized) {
            boolean debug = DebugLog.DEBUG;
            Log.w("AICDClientHelper", "isSupportedDevice: called before init(), returning false");
            return false;
        }
        String str = Build.DEVICE;
        if (enabled && str != null && supportedDevices.contains(str.toLowerCase(Locale.US)) && DeviceUtils2.isCmCustomization()) {
            supported = true;
        }
        supportedCache = Boolean.valueOf(supported);
        return supported;
    }
}
