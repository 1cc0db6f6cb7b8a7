// Stand-in for miuix.core.util.t_2.
package miuix.core.util;

public class t_2 {
}
