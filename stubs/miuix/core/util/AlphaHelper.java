// Stand-in for miuix.core.util.AlphaHelper.
package miuix.core.util;

public class AlphaHelper {
}
