/*
 * Lays out one daily course entry and draws a solid coloured bar down its left edge, as wide as
 * R.dimen.dp_5 and as tall as the view, on top of its children. setBarColor takes one colour for
 * both the bar paint and a background at 15% alpha of that colour.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.util.DisplayUtil;

public class CourseCardDailyItemView extends LinearLayout {
    private Paint mPaint;

    public CourseCardDailyItemView(Context context) {
        this(context, null);
    }

    public CourseCardDailyItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseCardDailyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.mPaint = new Paint(1);
    }

    public void setBarColor(@ColorInt int color) {
        this.mPaint.setColor(color);
        setBackgroundColor(DisplayUtil.getColorWithAlpha(0.15f, color));
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children, so it covers any child content at the left edge.
        super.dispatchDraw(canvas);
        canvas.drawRect(0.0f, 0.0f, getResources().getDimensionPixelSize(R.dimen.dp_5), getHeight(), this.mPaint);
    }
}
