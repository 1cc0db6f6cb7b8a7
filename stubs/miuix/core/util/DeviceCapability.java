// Stand-in for miuix.core.util.DeviceCapability: whether the device is capable of the heavier effects (not a low-RAM device).
package miuix.core.util;

public class DeviceCapability {
    public static boolean isSupported() {
        return !android.os.SystemProperties.getBoolean("ro.config.low_ram", false);
    }
}
