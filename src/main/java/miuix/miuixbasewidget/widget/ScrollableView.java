/*
 * Contract for a view whose scroll position can be read, set and stopped as an offset within a
 * scroll range, with a listener hook for HyperScrollBar.
 */
package miuix.miuixbasewidget.widget;

public interface ScrollableView {
   void setScrollBarListener(HyperScrollBar.HyperScrollBarListener listener);

   int getScrollOffset();

   void scrollTo(int offset);

   int getScrollRange();

   void stopScroll();

   public interface OnActionUpListener {
   }

   public interface OnActionDownListener {
   }

   public interface OnScrollListener {
   }
}
