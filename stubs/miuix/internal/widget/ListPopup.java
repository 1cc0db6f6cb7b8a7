// Stand-in for miuix.internal.widget.ListPopup.
package miuix.internal.widget;

public class ListPopup {
}
