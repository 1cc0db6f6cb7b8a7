// Stand-in for miuix.core.util.p_2.
package miuix.core.util;

public class p_2 {
}
