// Stand-in for miuix.appcompat.app.floatingactivity.OnFloatingChangeListener.
package miuix.appcompat.app.floatingactivity;

public class OnFloatingChangeListener {
}
