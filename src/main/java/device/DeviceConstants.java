/*
 * Caches the device manufacturer name, lowercased once at class initialization.
 */
package device;

import android.os.Build;

public final class DeviceConstants {
    public static final String manufacturer = Build.MANUFACTURER.toLowerCase();
}
