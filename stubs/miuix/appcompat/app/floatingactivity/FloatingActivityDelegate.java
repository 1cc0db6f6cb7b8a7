// Stand-in for miuix.appcompat.app.floatingactivity.FloatingActivityDelegate.
package miuix.appcompat.app.floatingactivity;

public class FloatingActivityDelegate {
}
