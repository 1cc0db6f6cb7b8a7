// Stand-in for miuix.core.util.WindowUtils.
package miuix.core.util;

public class WindowUtils {
}
