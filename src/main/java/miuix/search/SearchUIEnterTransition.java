/*
 * Fade transition for entering the search UI that adds four int animation properties, left, top,
 * right and bottom. Each property reads and writes one edge of a ViewBounds. ViewBounds records
 * the edges animated so far and holds its view weakly. Every setter stores one edge and at once
 * repositions the view with View.setLeftTopRightBottom, taking any edge still at -1 from the
 * view's current bounds. An animation can therefore move a single edge while the other three stay
 * where the view already is.
 */
package miuix.search;

import android.view.View;

import java.lang.ref.WeakReference;

import miuix.animation.base.AnimConfig;
import miuix.animation.property.IIntValueProperty;
import miuix.animation.property.ViewProperty;
import miuix.transition.Fade;

public final class SearchUIEnterTransition extends Fade {
    /**
     * Always 0; both listener classes read this value in their callbacks.
     */
    public static final int defaultIndex;

    static {
        defaultIndex = 0;
        new AnimConfig();
        new AnimConfig();
        new AnimConfig();
        new AnimConfig();
    }

    protected SearchUIEnterTransition() {
        super(0);
    }

    /**
     * The int accessors are the ones that reach the view: getIntValue returns the stored left edge
     * and setIntValue routes through ViewBounds.setLeft, which repositions the view immediately.
     */
    public static class LeftProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public LeftProperty() {
            super("left");
        }

        @Override
        public float getValue(View object) {
            return 0.0f;
        }

        @Override
        public void setValue(View object, float value) {
        }

        @Override
        public int getIntValue(ViewBounds viewBounds) {
            return viewBounds.getLeft();
        }

        @Override
        public void setIntValue(ViewBounds viewBounds, int value) {
            viewBounds.setLeft(value);
        }
    }

    /**
     * Same pattern as LeftProperty, for the top edge.
     */
    public static class TopProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public TopProperty() {
            super("top");
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }

        @Override
        public int getIntValue(ViewBounds viewBounds) {
            return viewBounds.getTop();
        }

        @Override
        public void setIntValue(ViewBounds viewBounds, int value) {
            viewBounds.setTop(value);
        }
    }

    /**
     * Same pattern as LeftProperty, for the right edge.
     */
    public static class RightProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public RightProperty() {
            super("right");
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }

        @Override
        public int getIntValue(ViewBounds viewBounds) {
            return viewBounds.getRight();
        }

        @Override
        public void setIntValue(ViewBounds viewBounds, int value) {
            viewBounds.setRight(value);
        }
    }

    /**
     * Same pattern as LeftProperty, for the bottom edge.
     */
    public static class BottomProperty extends ViewProperty implements IIntValueProperty<ViewBounds> {
        public BottomProperty() {
            super("bottom");
        }

        @Override
        public float getValue(View object) {
            return 0;
        }

        @Override
        public void setValue(View object, float value) {
        }

        @Override
        public int getIntValue(ViewBounds viewBounds) {
            return viewBounds.getBottom();
        }

        @Override
        public void setIntValue(ViewBounds viewBounds, int value) {
            viewBounds.setBottom(value);
        }
    }

    /**
     * All edges start at -1, so before any edge is animated every edge follows the view's own
     * current position.
     */
    public static class ViewBounds {
        int left = -1;
        int top = -1;
        int right = -1;
        int bottom = -1;
        /**
         * The reference is weak, so the bounds object does not keep the view alive; after the view
         * is collected, setters only update the fields.
         */
        private WeakReference<View> mView;

        public ViewBounds(View view) {
            mView = new WeakReference<>(view);
        }

        public int getBottom() {
            return bottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            return right;
        }

        public int getTop() {
            return top;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
            setLeftTopRightBottom();
        }

        /**
         * Example: view at (0, 0, 100, 50) with the other edges still -1; setLeft(10) calls
         * setLeftTopRightBottom(10, 0, 100, 50), so only the left edge moves.
         */
        public void setLeft(int left) {
            this.left = left;
            setLeftTopRightBottom();
        }

        public void setRight(int right) {
            this.right = right;
            setLeftTopRightBottom();
        }

        public void setTop(int top) {
            this.top = top;
            setLeftTopRightBottom();
        }

        // -1 keeps the view's current edge
        private void setLeftTopRightBottom() {
            View view = mView.get();
            // Without this null check, a view collected mid-animation would throw here on every
            // frame.
            if (view != null) {
                view.setLeftTopRightBottom(left == -1 ? view.getLeft() : left,
                        top == -1 ? view.getTop() : top,
                        right == -1 ? view.getRight() : right,
                        bottom == -1 ? view.getBottom() : bottom);
            }
        }
    }
}
