// Stand-in for miuix.appcompat.widget.HyperPopupWindow.
package miuix.appcompat.widget;

public class HyperPopupWindow {
}
