// Stand-in for miuix.appcompat.internal.app.widget.ActionBarCoordinateListener.
package miuix.appcompat.internal.app.widget;

public class ActionBarCoordinateListener {
}
