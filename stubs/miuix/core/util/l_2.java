// Stand-in for miuix.core.util.l_2.
package miuix.core.util;

public class l_2 {
}
