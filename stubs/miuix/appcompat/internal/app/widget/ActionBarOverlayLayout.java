// Stand-in for miuix.appcompat.internal.app.widget.ActionBarOverlayLayout.
package miuix.appcompat.internal.app.widget;

public class ActionBarOverlayLayout {
}
