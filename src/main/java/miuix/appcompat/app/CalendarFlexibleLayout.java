/*
 * Lays out a panel title, a date view and a time view in one row when they fit, otherwise in two
 * rows. onMeasure measures the three children, caches their sizes and stores the choice in stacked
 * (0 for one row, 1 for two). onLayout reads only those cached values, so it depends on a measure
 * pass running first. The children are looked up by id in onFinishInflate, so the inflated XML has
 * to contain all three.
 */
package miuix.appcompat.app;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;

import miuix.internal.util.ViewUtils;

class CalendarFlexibleLayout extends ViewGroup {
    @NonNull
    public View dateTimePanelTitle;
    @NonNull
    public View dateView;
    public int dateWidth;
    public int dateHeight;
    /**
     * Horizontal gap between the date and time views, used in both arrangements and in the fit
     * test.
     */
    public final int gapEnd;
    /**
     * Vertical gap between the title and the date/time row, used only when stacked.
     */
    public final int gapVertical;
    public int measuredWidth;
    public int stacked;
    @NonNull
    public View timeView;
    public int timeWidth;
    public int timeHeight;
    public int titleWidth;
    public int titleHeight;

    public CalendarFlexibleLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CalendarFlexibleLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        Resources resources = context.getResources();
        this.gapEnd = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_date_picker_dialog_date_view_gap_end);
        this.gapVertical = resources.getDimensionPixelSize(R.dimen.miuix_appcompat_calendar_date_picker_dialog_date_view_gap_vertical);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.dateTimePanelTitle = findViewById(R.id.dateTimePanelTitle);
        this.dateView = findViewById(R.id.dateView);
        this.timeView = findViewById(R.id.timeView);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // paddingRight and paddingBottom hold the right and bottom content edges in local
        // coordinates, not padding sizes.
        int paddingRight = (right - left) - getPaddingRight();
        int paddingBottom = (bottom - top) - getPaddingBottom();
        if (this.stacked == 0) {
            // Single row: title vertically centred on the left, time at the right edge, date before it
            int height = this.titleHeight;
            // Shifting right by 1 halves the spare height to centre the title: a content height of
            // 100 and a title height of 40 put its top 30 below paddingTop.
            int titleTop = paddingTop + (((paddingBottom - paddingTop) - height) >> 1);
            int titleRight = this.titleWidth + paddingLeft;
            ViewUtils.layoutChildView(this, this.dateTimePanelTitle, paddingLeft, titleTop, titleRight, height + titleTop);
            // Time is pinned to the right content edge and the date sits gapEnd to its left. Both
            // are top-aligned, not centred.
            int timeLeft = paddingRight - this.timeWidth;
            ViewUtils.layoutChildView(this, this.timeView, timeLeft, paddingTop, paddingRight, this.timeHeight + paddingTop);
            int dateLeft = (timeLeft - this.gapEnd) - this.dateWidth;
            ViewUtils.layoutChildView(this, this.dateView, dateLeft, paddingTop, this.dateWidth + dateLeft, this.dateHeight + paddingTop);
            return;
        }
        // Two rows: title on top, date and time side by side below it
        ViewUtils.layoutChildView(this, this.dateTimePanelTitle, paddingLeft, paddingTop, this.titleWidth + paddingLeft, this.titleHeight + paddingTop);
        int rowTop = this.titleHeight + paddingTop + this.gapVertical;
        ViewUtils.layoutChildView(this, this.dateView, paddingLeft, rowTop, this.dateWidth + paddingLeft, this.dateHeight + rowTop);
        // In the second row the time follows the date after gapEnd, with the same top.
        int stackedTimeLeft = this.gapEnd + paddingLeft + this.dateWidth;
        ViewUtils.layoutChildView(this, this.timeView, stackedTimeLeft, rowTop, stackedTimeLeft + this.timeWidth, this.timeHeight + rowTop);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        this.titleWidth = this.dateTimePanelTitle.getMeasuredWidth();
        this.titleHeight = this.dateTimePanelTitle.getMeasuredHeight();
        this.dateWidth = this.dateView.getMeasuredWidth();
        this.dateHeight = this.dateView.getMeasuredHeight();
        this.timeWidth = this.timeView.getMeasuredWidth();
        this.timeHeight = this.timeView.getMeasuredHeight();
        // The width is taken straight from the spec size, whatever the spec mode.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        this.measuredWidth = size;
        // One row is used only when title, date, time and gapEnd fit the width minus padding. With
        // width 1000, padding 40 on each side, title 300, date 400, time 200 and gapEnd 24, the
        // sum 924 exceeds 920, so the layout stacks.
        this.stacked = this.dateView.getMeasuredWidth() + this.timeView.getMeasuredWidth() + this.gapEnd + this.titleWidth <= ((size - getPaddingLeft()) - getPaddingRight()) ? 0 : 1;
        int width = this.measuredWidth;
        // One row is as tall as its tallest child. Two rows add the title height and gapVertical
        // to the taller of date and time.
        int contentHeight = this.stacked == 0 ? Math.max(this.titleHeight, Math.max(this.dateHeight, this.timeHeight)) : Math.max(this.dateHeight, this.timeHeight) + this.titleHeight + this.gapVertical;
        int paddedHeight = contentHeight + getPaddingTop();
        setMeasuredDimension(width, paddedHeight + getPaddingBottom());
    }
}
