// Stand-in for the UI library's HyperScrollBar (a scroll bar a ScrollableView reports to); only
// the listener type the tree names. The bar itself is not in the tree.
package miuix.miuixbasewidget.widget;

public final class HyperScrollBar {
    private HyperScrollBar() {
    }

    /** What a scrollable view tells its scroll bar (the tree names no member of it). */
    public interface HyperScrollBarListener {
    }
}
