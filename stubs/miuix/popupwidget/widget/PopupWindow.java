// Stand-in for miuix.popupwidget.widget.PopupWindow.
package miuix.popupwidget.widget;

public class PopupWindow {
}
