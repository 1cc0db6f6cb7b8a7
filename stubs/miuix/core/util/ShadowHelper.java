// Stand-in for miuix.core.util.ShadowHelper.
package miuix.core.util;

public class ShadowHelper {
}
