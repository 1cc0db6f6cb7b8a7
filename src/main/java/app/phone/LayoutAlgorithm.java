package app.phone;

import android.graphics.Rect;

/**
 * Sizes and places a popup next to its anchor: measureContent fills the size fields of
 * LayoutParams, the offset methods return the popup's left and top inside the window bounds.
 */
public interface LayoutAlgorithm {

    /** True when the measured content is taller than the given limit or the maximum height. */
    boolean exceedsLimit(int contentMaxResult, LayoutParams layoutParams);

    void measureContent(LayoutParams layoutParams);

    int computeHorizontalOffset(LayoutParams layoutParams);

    int computeVerticalOffset(LayoutParams layoutParams);

    /** Input bounds and limits, and the measured sizes written back by the algorithm. */
    class LayoutParams {
        /** Gravity of the popup relative to its anchor. */
        public int align;
        /** Layout direction used to resolve start/end gravity. */
        public int showStrategy;
        public Rect anchorBounds = new Rect();
        public Rect windowBounds = new Rect();
        public Rect margins = new Rect();
        /** Used when contentSizes is null. */
        public Rect contentBounds = new Rect();
        /** One {width, height} entry per item, or null. */
        public int[][] contentSizes;
        public int maxWidth;
        public int maxHeight;
        public int minWidth;
        public int minHeight;
        public int paddingTop;
        public int paddingBottom;
        public int contentMax;
        public int largerHeight;
        public int width;
        public int measuredWidth;
    }
}
