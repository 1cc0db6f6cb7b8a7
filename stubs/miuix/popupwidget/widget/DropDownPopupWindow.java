// Stand-in for miuix.popupwidget.widget.DropDownPopupWindow.
package miuix.popupwidget.widget;

public class DropDownPopupWindow {
}
