// Stand-in for miuix.autodensity.i_2.
package miuix.autodensity;

public class i_2 {
}
