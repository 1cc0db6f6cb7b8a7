// Stand-in for miuix.popupwidget.widget.x_2.
package miuix.popupwidget.widget;

public class x_2 {
}
