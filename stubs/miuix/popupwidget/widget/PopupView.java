// Stand-in for miuix.popupwidget.widget.PopupView.
package miuix.popupwidget.widget;

public class PopupView {
}
