// Stand-in for miuix.smooth.c_2.
package miuix.smooth;

public class c_2 {
}
