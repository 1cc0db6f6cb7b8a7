// Stand-in for miuix.core.util.h_2.
package miuix.core.util;

public class h_2 {
}
