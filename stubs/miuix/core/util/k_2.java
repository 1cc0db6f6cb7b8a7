// Stand-in for miuix.core.util.k_2.
package miuix.core.util;

public class k_2 {
}
