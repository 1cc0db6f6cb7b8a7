// Stand-in for miuix.core.util.DeviceUtils2.
package miuix.core.util;

public class DeviceUtils2 {
}
