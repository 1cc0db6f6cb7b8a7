// Stand-in for miuix.core.util.r_2.
package miuix.core.util;

public class r_2 {
}
