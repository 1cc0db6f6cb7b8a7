// Stand-in for miuix.internal.widget.c_2.
package miuix.internal.widget;

public class c_2 {
}
