// Stand-in for miuix.internal.widget.PopupImpl.
package miuix.internal.widget;

public class PopupImpl {
}
