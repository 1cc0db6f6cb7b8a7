// Stand-in for miuix.core.util.o_2.
package miuix.core.util;

public class o_2 {
}
