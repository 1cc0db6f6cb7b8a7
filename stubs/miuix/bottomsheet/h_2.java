// Stand-in for miuix.bottomsheet.h_2.
package miuix.bottomsheet;

public class h_2 {
}
