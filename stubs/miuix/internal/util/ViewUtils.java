// Stand-in for miuix.internal.util.ViewUtils.
package miuix.internal.util;

public class ViewUtils {
}
