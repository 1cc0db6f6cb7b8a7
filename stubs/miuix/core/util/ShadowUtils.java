// Stand-in for miuix.core.util.ShadowUtils.
package miuix.core.util;

public class ShadowUtils {
}
