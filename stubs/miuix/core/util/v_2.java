// Stand-in for miuix.core.util.v_2.
package miuix.core.util;

public class v_2 {
}
