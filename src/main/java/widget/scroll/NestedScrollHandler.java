/*
 * Reports a nested scrollable value and receives nested scroll deltas.
 */
package widget.scroll;

public interface NestedScrollHandler {
    int getNestedScrollableValue();

    void onNestedScroll(int dx, int dy);
}
