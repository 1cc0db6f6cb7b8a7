package com.miui.home.launcher.assistant.transition.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out exactly two children on one row: the second pinned to the right edge, the first filling
 * the space to its left. With any other child count the row takes its default size, and its
 * children are neither measured nor laid out.
 */
public class SideLinearLayout extends ViewGroup {

    public SideLinearLayout(Context context) {
        this(context, null);
    }

    public SideLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        if (count != 2) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Width must be exact, and the row takes the given width as is. Under any other width spec
        // the row takes its default size and its children are not measured.
        if (widthMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        View first = getChildAt(0);

        MarginLayoutParams firstMlp = param(first);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the first child alone, plus its vertical margins and the padding. The
        // second child is laid out within this height.
        int height = 0;

        height += firstMlp.topMargin + first.getMeasuredHeight() + firstMlp.bottomMargin;
        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count != 2) {
            return;
        }

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();

        View second = getChildAt(1);

        MarginLayoutParams secondMlp = param(second);

        // Space reserved for the second child is its width plus its right margin. With width 1000,
        // no padding, and a second child 200 wide with margin 16, it sits at 784–984, and the
        // first ends at 784 minus its own right margin.
        int secondWidth = second.getMeasuredWidth()
                + secondMlp.rightMargin;

        second.layout(
                right - secondMlp.rightMargin - second.getMeasuredWidth(),
                top + secondMlp.topMargin,
                right - secondMlp.rightMargin,
                bottom - secondMlp.bottomMargin);

        View first = getChildAt(0);

        MarginLayoutParams firstMlp = param(first);

        //让出空间，避免当一个被覆盖到另一个上面。
        first.layout(
                left + firstMlp.leftMargin,
                top + firstMlp.topMargin,
                right - secondWidth - firstMlp.rightMargin,
                bottom - firstMlp.bottomMargin);
    }

    /**
     * 避免传入的 {@link LayoutParams} 不是 {@link MarginLayoutParams}
     */
    private MarginLayoutParams param(View view) {
        // Non-margin params are wrapped in a new copy, so margins read as 0 and nothing written to
        // the copy reaches the view.
        LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return new MarginLayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (lp instanceof MarginLayoutParams) {
            return (MarginLayoutParams) lp;
        }
        return new MarginLayoutParams(lp);
    }
}
