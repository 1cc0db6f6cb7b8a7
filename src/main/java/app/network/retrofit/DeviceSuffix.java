/*
 * Holds a device label computed once at class load: pad for PAD, fold for FOLDABLE_DEVICE, phone
 * for every other type.
 */
package app.network.retrofit;

import com.miui.personalassistant.utils.DeviceType;
import com.miui.personalassistant.utils.DeviceUtils2;

public final class DeviceSuffix {
    public static final String deviceSuffix;

    static {
        DeviceType deviceType = DeviceUtils2.deviceType;
        deviceSuffix = deviceType == DeviceType.PAD ? "pad" : deviceType == DeviceType.FOLDABLE_DEVICE ? "fold" : "phone";
    }
}
