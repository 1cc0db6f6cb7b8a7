package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A small battery icon for the smart-home card's Bluetooth devices: an outline with a cap, filled
 * to the level given to update (0-100). A low level is drawn red. A negative level (the part is
 * absent) draws the empty outline.
 */
public class BatteryMeterIconView extends View {

    private static final int LOW_LEVEL = 20;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLevelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mLevel = -1;

    public BatteryMeterIconView(Context context) {
        this(context, null);
    }

    public BatteryMeterIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryMeterIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.GRAY);
        mLevelPaint.setStyle(Paint.Style.FILL);
    }

    public void update(int level) {
        if (level == mLevel) {
            return;
        }
        mLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float stroke = Math.max(1f, h / 10f);
        float capWidth = w / 12f;
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + stroke / 2;
        float right = getPaddingLeft() + w - capWidth - stroke / 2;
        float bottom = getPaddingTop() + h - stroke / 2;
        mFramePaint.setStrokeWidth(stroke);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, stroke, stroke, mFramePaint);
        // The cap on the right side.
        mLevelPaint.setColor(Color.GRAY);
        mRect.set(right + stroke / 2, top + h / 4, right + stroke / 2 + capWidth, bottom - h / 4);
        canvas.drawRect(mRect, mLevelPaint);
        if (mLevel <= 0) {
            return;
        }
        int level = Math.min(mLevel, 100);
        mLevelPaint.setColor(level <= LOW_LEVEL ? Color.RED : Color.GRAY);
        float inset = stroke * 1.5f;
        float fillRight = left + inset + (right - left - 2 * inset) * level / 100f;
        mRect.set(left + inset, top + inset, fillRight, bottom - inset);
        canvas.drawRect(mRect, mLevelPaint);
    }
}
