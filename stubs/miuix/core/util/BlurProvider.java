// Stand-in for miuix.core.util.BlurProvider.
package miuix.core.util;

public class BlurProvider {
}
