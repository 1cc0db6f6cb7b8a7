// Stand-in for miuix.appcompat.app.floatingactivity.FloatingCallback: asked about floating window changes.
package miuix.appcompat.app.floatingactivity;

public interface FloatingCallback {
}
