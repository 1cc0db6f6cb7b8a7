// Stand-in for miuix.core.util.BlurSupport.
package miuix.core.util;

public class BlurSupport {
}
