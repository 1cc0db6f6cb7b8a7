// Stand-in for miuix.animation.ICancelableStyle: a running style that can be cancelled.
package miuix.animation;

public interface ICancelableStyle {
    void cancel();
}
