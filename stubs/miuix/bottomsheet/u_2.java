// Stand-in for miuix.bottomsheet.u_2.
package miuix.bottomsheet;

public class u_2 {
}
