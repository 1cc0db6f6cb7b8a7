// Stand-in for miuix.core.util.ScreenHelper.
package miuix.core.util;

public class ScreenHelper {
}
