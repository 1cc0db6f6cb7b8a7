// Stand-in for miuix.core.util.WindowInfo.
package miuix.core.util;

public class WindowInfo {
}
