// Stand-in for miuix.appcompat.internal.app.widget.ActionBarCoordinateListener: told the action bar's offsets.
package miuix.appcompat.internal.app.widget;

public interface ActionBarCoordinateListener {
    void a(int x, int y);
}
