// Stand-in for miuix.core.util.u_2.
package miuix.core.util;

public class u_2 {
}
