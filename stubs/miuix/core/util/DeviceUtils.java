// Stand-in for miuix.core.util.DeviceUtils.
package miuix.core.util;

public class DeviceUtils {
}
