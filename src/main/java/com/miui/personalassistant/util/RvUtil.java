/*
 * Checks whether a vertical LinearLayoutManager shows its first or last item flush against a given
 * edge, and turns RecyclerView scroll-state codes into readable strings.
 */
package com.miui.personalassistant.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RvUtil {

    private RvUtil() {
    }

    /**
     * True only when item 0 is fully visible and its top equals recyclerViewTop; empty or
     * horizontal layouts return false.
     */
    public static boolean isScrolledToTop(LinearLayoutManager lm, int recyclerViewTop) {
        return lm != null && lm.getChildCount() > 0 && lm.getOrientation() == RecyclerView.VERTICAL
                && lm.findFirstCompletelyVisibleItemPosition() == 0
                && lm.getChildAt(0).getTop() == recyclerViewTop;
    }

    public static boolean isScrolledToBottom(LinearLayoutManager lm, int itemCount
            , int recyclerViewBottom, int recyclerViewBottomPadding) {
        // The last child's bottom must equal the bottom minus padding, e.g. bottom 1000 and
        // padding 40 need 960.
        return lm != null && lm.getChildCount() > 0 && lm.getOrientation() == RecyclerView.VERTICAL
                && lm.findLastCompletelyVisibleItemPosition() == itemCount - 1
                && lm.getChildAt(lm.getChildCount() - 1).getBottom()
                == recyclerViewBottom - recyclerViewBottomPadding;
    }

    public static String getScrollStateString(int scrollState) {
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE: return "idle";
            case RecyclerView.SCROLL_STATE_DRAGGING: return "dragging";
            case RecyclerView.SCROLL_STATE_SETTLING: return "settling";
            default: return "unknown";
        }
    }
}
