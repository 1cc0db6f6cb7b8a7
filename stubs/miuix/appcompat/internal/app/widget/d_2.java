// Stand-in for miuix.appcompat.internal.app.widget.d_2.
package miuix.appcompat.internal.app.widget;

public class d_2 {
}
