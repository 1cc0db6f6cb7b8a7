// Stand-in for miuix.view.f_2.
package miuix.view;

public class f_2 {
}
