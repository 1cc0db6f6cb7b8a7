/*
 * Sizes one day cell in its own measure pass. The width comes from the parent's spec and the
 * height is the stacked heights of the visible children plus vertical padding. Both are then
 * clamped as the class comment describes.
 */
package miuix.pickerwidget.widget.Calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;

/**
 * Used as the Container for the SolarDay.
 * It is measured no wider than a fixed maximum and at least as tall as it is wide.
 *
 * @see CalendarGridLayout
 */
class CalendarSingleDateContainer extends LinearLayout {
    public final int maxWidth;

    public CalendarSingleDateContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxWidth = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_grid_layout_child_container_width);
    }

    public CalendarSingleDateContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxWidth = context.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_grid_layout_child_container_width);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // GONE children take no space, so hiding a child shrinks the cell unless the square
            // rule below raises the height again.
            if (childView.getVisibility() != GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                selfHeight += childView.getMeasuredHeight();
            }
        }
        selfWidth = selfWidth > maxWidth ? maxWidth : selfWidth;
        // Example: a spec width of 200 with maxWidth 120 gives width 120; children summing to 90
        // then give height 120, while a sum of 150 keeps 150.
        selfHeight = selfHeight < selfWidth ? selfWidth : selfHeight;
        this.setMeasuredDimension(selfWidth, selfHeight);
    }
}
