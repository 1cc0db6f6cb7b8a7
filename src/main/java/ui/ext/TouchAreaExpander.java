package ui.ext;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * A runnable that expands the touch area of a view by a specified amount.
 */
public final class TouchAreaExpander implements Runnable {
    public final View view;
    public final int verticalMargin;
    public final int horizontalMargin;
    public final View parent; // Can be null

     public TouchAreaExpander(final View view, final View parent,
                              final int verticalMargin, final int horizontalMargin) {
        this.view = view;
        this.verticalMargin = verticalMargin;
        this.horizontalMargin = horizontalMargin;
        this.parent = parent;
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates, so the delegate belongs on
     * that parent, and an explicit parent must share those coordinates. The rect is empty before
     * layout.
     */
    @Override
     public final void run() {
        final Rect delegateArea = new Rect();
        final View delegateView = view; // The view whose hit rect is used and whose touch area is expanded

         view.getHitRect(delegateArea);

         // Example: margins 10 vertical and 20 horizontal turn 0,0,40,40 into -20,-10,60,50.
         delegateArea.top -= verticalMargin;
        delegateArea.bottom += verticalMargin;
        delegateArea.left -= horizontalMargin;
        delegateArea.right += horizontalMargin;

         // The view that the TouchDelegate is set on. If parent is null, it's the view's parent.
         Object delegateParent = parent;
         if (delegateParent == null) {
            delegateParent = view.getParent();
         }

         // A View holds one TouchDelegate, so this replaces any existing one. A parent that is not
         // a View gets none.
         if (delegateParent instanceof View) {
            ((View) delegateParent).setTouchDelegate(new TouchDelegate(delegateArea, delegateView));
        }
    }
}
