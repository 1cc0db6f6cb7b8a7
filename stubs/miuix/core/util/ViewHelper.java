// Stand-in for miuix.core.util.ViewHelper.
package miuix.core.util;

public class ViewHelper {
}
