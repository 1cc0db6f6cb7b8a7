/*
 * Scrollable whose scroll value can be read and whose range set.
 */
package app.scroll;

public interface NestedScrollable {
    int getNestedScrollableValue();

    void setScrollRange(int start, int end);
}
