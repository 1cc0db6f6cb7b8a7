// Stand-in for miuix.appcompat.internal.app.widget.SearchActionModeView.
package miuix.appcompat.internal.app.widget;

public class SearchActionModeView {
}
