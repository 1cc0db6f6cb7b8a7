// Stand-in for miuix.core.util.SystemProperties.
package miuix.core.util;

public class SystemProperties {
}
