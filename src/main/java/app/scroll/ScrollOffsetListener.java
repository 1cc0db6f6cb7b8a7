/*
 * Callback that receives float x and y values on each scroll.
 */
package app.scroll;

public interface ScrollOffsetListener {
    void onScrolled(float x, float y);
}
