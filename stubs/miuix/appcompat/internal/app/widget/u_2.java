// Stand-in for miuix.appcompat.internal.app.widget.u_2.
package miuix.appcompat.internal.app.widget;

public class u_2 {
}
