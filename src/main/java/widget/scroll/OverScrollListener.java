/*
 * Callback receiving horizontal and vertical over-scroll amounts as floats.
 */
package widget.scroll;

public interface OverScrollListener {
    void onOverScroll(float overScrolledHorizontal, float overScrolledVertical);
}
