// Stand-in for miuix.core.util.DeviceCapability.
package miuix.core.util;

public class DeviceCapability {
}
