// Stand-in for miuix.bottomsheet.r_2.
package miuix.bottomsheet;

public class r_2 {
}
