// Stand-in for miuix.appcompat.app.floatingactivity.FloatingActivityDelegate: the floating (windowed) presentation of an activity.
package miuix.appcompat.app.floatingactivity;

public interface FloatingActivityDelegate {
}
