// Stand-in for miuix.internal.widget.j_2.
package miuix.internal.widget;

public class j_2 {
}
