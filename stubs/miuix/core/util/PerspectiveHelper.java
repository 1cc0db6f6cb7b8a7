// Stand-in for miuix.core.util.PerspectiveHelper.
package miuix.core.util;

public class PerspectiveHelper {
}
