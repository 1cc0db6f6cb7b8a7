// Stand-in for miuix.appcompat.app.floatingactivity.FloatingCallback.
package miuix.appcompat.app.floatingactivity;

public class FloatingCallback {
}
