// Stand-in for miuix.core.util.q_2.
package miuix.core.util;

public class q_2 {
}
