/*
 * Lays out its children in a single row, each with the same width: the row's width minus
 * horizontal padding and the mSpace gaps between children, divided by the child count. onMeasure
 * stores that width in mChildWidth and onLayout reuses it, so layout relies on a measure pass
 * having run first. The row is as tall as its tallest child plus top and bottom padding. The gap
 * comes from the space attribute or from setSpace and is used on the next measure and layout.
 */
package com.miui.personalassistant.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.base.R;

public class AverageLayout extends ViewGroup {
    private int mChildWidth;
    private int mSpace = 0;

    public AverageLayout(Context context) {
        this(context, null);
    }

    public AverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AverageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AverageLayout);
            if (array != null) {
                this.mSpace = array.getDimensionPixelSize(R.styleable.AverageLayout_space, 0);
                array.recycle();
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Integer division drops the remainder: width 1000, padding 20 on each side, 3 children
        // and space 10 give (1000 - 40 - 20) / 3 = 313, leaving 1 pixel unused.
        this.mChildWidth = (((MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight()) - ((childCount - 1) * this.mSpace)) / childCount;
        // 1073741824 is MeasureSpec.EXACTLY, so every child is forced to mChildWidth while the
        // parent's height spec is passed through unchanged.
        measureChildren(MeasureSpec.makeMeasureSpec(this.mChildWidth, 1073741824), heightMeasureSpec);
        int lineHeight = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            lineHeight = Math.max(child.getMeasuredHeight() + (getPaddingTop() + getPaddingBottom()), lineHeight);
        }
        setMeasuredDimension(widthMeasureSpec, lineHeight);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount != 0) {
            int l2 = getPaddingLeft();
            int t2 = getPaddingTop();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int r2 = l2 + this.mChildWidth;
                child.layout(l2, t2, r2, child.getMeasuredHeight() + t2);
                // Each child starts mSpace after the previous one ends, and all children are
                // top-aligned at the top padding.
                l2 = r2 + this.mSpace;
            }
        }
    }

    public void setSpace(int space) {
        this.mSpace = space;
    }
}
