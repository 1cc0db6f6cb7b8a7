// Stand-in for miuix.bottomsheet.i_2.
package miuix.bottomsheet;

public class i_2 {
}
