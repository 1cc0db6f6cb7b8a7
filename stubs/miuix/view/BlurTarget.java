// Stand-in for miuix.view.BlurTarget: a view that can blur what lies behind it.
package miuix.view;

public interface BlurTarget {
    void applyBlur(boolean enable);
}
