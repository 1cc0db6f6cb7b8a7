/*
 * Stacks its children top to bottom and gives one chosen child, the expand view, whatever height
 * is left after the others. The height to fill comes from parentHeightMeasureSpec, which a
 * NestedScrollViewExpandContainer sets before each measure; the expand view itself is set with
 * setExpandView. The measured width is the width spec's size, and the height is the sum of the
 * measured children plus their vertical margins.
 */
package miui.personalassistant.lib.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class NestedScrollViewExpander extends ViewGroup {
    public View expandView;
    public int parentHeightMeasureSpec;

    public NestedScrollViewExpander(Context context) {
        super(context);
    }

    public NestedScrollViewExpander(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NestedScrollViewExpander(Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Children inflated from XML get margin params. Every child must carry MarginLayoutParams,
     * because measure and layout cast to them.
     */
    @Override
    public final ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new ViewGroup.MarginLayoutParams(getContext(), attributeSet);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        int childTop = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) childAt.getLayoutParams();
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            int childLeft = (((right - left) - measuredWidth) / 2) + marginLayoutParams.leftMargin - marginLayoutParams.rightMargin;
            int childTopWithMargin = childTop + marginLayoutParams.topMargin;
            childAt.layout(childLeft, childTopWithMargin, measuredWidth + childLeft, measuredHeight + childTopWithMargin);
            childTop = childTop + marginLayoutParams.topMargin + measuredHeight + marginLayoutParams.bottomMargin;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(this.parentHeightMeasureSpec);
        // An UNSPECIFIED mode (0) becomes AT_MOST, so the expand view always gets an upper bound.
        // If the parent spec was never set, its size is 0.
        if (mode == 0) {
            mode = Integer.MIN_VALUE;
        }
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int usedHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt.getVisibility() != GONE && this.expandView != childAt) {
                final MarginLayoutParams layoutParams = (MarginLayoutParams) childAt.getLayoutParams();
                // The other children get the incoming specs; the expand view is skipped here and
                // measured last.
                measureChildWithMargins(childAt, widthMeasureSpec, 0, heightMeasureSpec, 0);
                usedHeight += childAt.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            }
        }
        // The expand view takes the height the parent has left over
        final int parentHeight = View.MeasureSpec.getSize(this.parentHeightMeasureSpec);
        int remainingHeight = parentHeight - usedHeight;
        View view = this.expandView;
        int expandHeight = 0;
        if (view != null && view.getVisibility() != GONE) {
            // The remaining height never drops below the expand view's minimum height. For
            // example, an 800 px parent with 300 px used gives 500 px; with 900 px used, -100 is
            // raised to the minimum height, so the total exceeds the parent height.
            if (remainingHeight < this.expandView.getMinimumHeight()) {
                remainingHeight = this.expandView.getMinimumHeight();
            }
            MarginLayoutParams layoutParams2 = (MarginLayoutParams) this.expandView.getLayoutParams();
            measureChildWithMargins(this.expandView, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(remainingHeight, mode), 0);
            expandHeight = layoutParams2.topMargin + this.expandView.getMeasuredHeight() + layoutParams2.bottomMargin;
        }
        setMeasuredDimension(size, expandHeight + usedHeight);
    }

    public void setExpandView(View view) {
        this.expandView = view;
    }

    public void setParentHeightMeasureSpec(int parentHeightMeasureSpec) {
        this.parentHeightMeasureSpec = parentHeightMeasureSpec;
    }
}
