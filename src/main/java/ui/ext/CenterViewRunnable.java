package ui.ext;

import android.view.View;

/**
 * A runnable that computes the offsets that center a view within the given size and hands them to TouchAreaExpander (the touch area grows to that square).
 */
public final class CenterViewRunnable implements Runnable {
    public final int size;
    public final View view;
    public final View parent;

     public CenterViewRunnable(int size, View view, View parent) {
        this.size = size;
        this.view = view;
        this.parent = parent;
    }

    /**
     * The single size bounds both axes, which centers the view in a size-by-size square.
     */
    @Override
     public final void run() {
        View targetView = view;
        View horizontalContainer = parent;
        int verticalConstraintSize = size;

         // Example: size 100 and height 40 give 30. A view larger than size gets 0 and is pinned
         // to the edge, not centered.
         int yOffset = (verticalConstraintSize - targetView.getHeight()) / 2;
         int xOffset = (verticalConstraintSize - targetView.getWidth()) / 2;

         // Offsets are never negative.
         int finalYOffset = (yOffset <= 0) ? 0 : yOffset;
         int finalXOffset = (xOffset <= 0) ? 0 : xOffset;

         new TouchAreaExpander(targetView, horizontalContainer, finalYOffset, finalXOffset).run();
    }
}
