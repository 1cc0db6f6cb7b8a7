// Stand-in for miuix.appcompat.app.floatingactivity.OnFloatingChangeListener: told when floating mode changes.
package miuix.appcompat.app.floatingactivity;

public interface OnFloatingChangeListener {
}
