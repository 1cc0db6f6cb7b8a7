// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContextView.
package miuix.appcompat.internal.app.widget;

public class ActionBarContextView {
}
