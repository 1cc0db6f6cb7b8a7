// Stand-in for miuix.view.d_2.
package miuix.view;

public class d_2 {
}
