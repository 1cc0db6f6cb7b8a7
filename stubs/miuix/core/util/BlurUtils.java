// Stand-in for miuix.core.util.BlurUtils.
package miuix.core.util;

public class BlurUtils {
}
