// Stand-in for miuix.core.util.n_2.
package miuix.core.util;

public class n_2 {
}
