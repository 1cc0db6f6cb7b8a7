/*
 * Fade transition for returning from the search UI, shaped like the enter transition. It has
 * static defaultIndex, four edge properties named left, top, right and bottom, and a ViewBounds
 * with weak view tracking. Its edge properties are typed to SearchUIEnterTransition.ViewBounds
 * rather than the nested ViewBounds here. So setting a value through them moves the view via the
 * enter transition's bounds class, storing one edge and filling edges still at -1 from the view's
 * current position.
 */
package miuix.search;

import android.view.View;

import java.lang.ref.WeakReference;

import miuix.animation.base.AnimConfig;
import miuix.animation.property.IIntValueProperty;
import miuix.animation.property.ViewProperty;
import miuix.transition.Fade;

public final class SearchUIReturnTransition extends Fade {
    /**
     * Always 0; SearchUIReturnTransition$1 reads it in both of its callbacks.
     */
    public static final int defaultIndex;

    static {
        defaultIndex = 0;
        new AnimConfig();
        new AnimConfig();
        new AnimConfig();
        new AnimConfig();
    }

    protected SearchUIReturnTransition() {
        super(0);
    }

    /**
     * getIntValue returns the stored left edge of an enter-transition ViewBounds, and setIntValue
     * calls its setLeft, which repositions the view at once.
     */
    public static class LeftProperty extends ViewProperty implements
            IIntValueProperty<SearchUIEnterTransition.ViewBounds> {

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
        public int getIntValue(SearchUIEnterTransition.ViewBounds viewBounds) {
            return viewBounds.getLeft();
        }

        @Override
        public void setIntValue(SearchUIEnterTransition.ViewBounds viewBounds, int value) {
            viewBounds.setLeft(value);
        }
    }

    /**
     * Same pattern as LeftProperty, for the top edge.
     */
    public static class TopProperty extends ViewProperty implements
            IIntValueProperty<SearchUIEnterTransition.ViewBounds> {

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
        public int getIntValue(SearchUIEnterTransition.ViewBounds viewBounds) {
            return viewBounds.getTop();
        }

        @Override
        public void setIntValue(SearchUIEnterTransition.ViewBounds viewBounds, int value) {
            viewBounds.setTop(value);
        }
    }

    /**
     * Same pattern as LeftProperty, for the right edge.
     */
    public static class RightProperty extends ViewProperty implements
            IIntValueProperty<SearchUIEnterTransition.ViewBounds> {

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
        public int getIntValue(SearchUIEnterTransition.ViewBounds viewBounds) {
            return viewBounds.getRight();
        }

        @Override
        public void setIntValue(SearchUIEnterTransition.ViewBounds viewBounds, int value) {
            viewBounds.setRight(value);
        }
    }

    /**
     * Same pattern as LeftProperty, for the bottom edge.
     */
    public static class BottomProperty extends ViewProperty implements
            IIntValueProperty<SearchUIEnterTransition.ViewBounds> {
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
        public int getIntValue(SearchUIEnterTransition.ViewBounds viewBounds) {
            return viewBounds.getBottom();
        }

        @Override
        public void setIntValue(SearchUIEnterTransition.ViewBounds viewBounds, int value) {
            viewBounds.setBottom(value);
        }
    }

    /**
     * Same shape as SearchUIEnterTransition.ViewBounds: every edge starts at -1, meaning the
     * view's current edge is used until that edge is set.
     */
    public static class ViewBounds {
        int left = -1;
        int top = -1;
        int right = -1;
        int bottom = -1;
        /**
         * The weak reference lets the view be collected while this object still exists; setters
         * then only record values.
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

        public void setLeft(int left) {
            this.left = left;
            setLeftTopRightBottom();
        }

        public void setRight(int right) {
            this.right = right;
            setLeftTopRightBottom();
        }

        /**
         * Example: view at (5, 20, 105, 70) with the other edges still -1; setTop(40) calls
         * setLeftTopRightBottom(5, 40, 105, 70), so only the top edge moves.
         */
        public void setTop(int top) {
            this.top = top;
            setLeftTopRightBottom();
        }

        // -1 keeps the view's current edge
        private void setLeftTopRightBottom() {
            View view = mView.get();
            // If the view has been collected, this skips the reposition and keeps only the stored
            // edge.
            if (view != null) {
                view.setLeftTopRightBottom(left == -1 ? view.getLeft() : left,
                        top == -1 ? view.getTop() : top,
                        right == -1 ? view.getRight() : right,
                        bottom == -1 ? view.getBottom() : bottom);
            }
        }
    }
}
