// Stand-in for miuix.core.util.s_2.
package miuix.core.util;

public class s_2 {
}
