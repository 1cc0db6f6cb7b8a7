// Stand-in for miuix.internal.widget.l_2.
package miuix.internal.widget;

public class l_2 {
}
