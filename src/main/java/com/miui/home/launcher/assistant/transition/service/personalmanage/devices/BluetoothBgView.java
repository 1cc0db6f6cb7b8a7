/*
 * Draws a rounded bar whose width is a fraction of the view's width, filled with a horizontal
 * gradient that switches to a low-battery color pair at or below 20%. setPowerPercent and
 * onSizeChanged both rebuild the gradient from the current width and fraction. onDraw paints that
 * stored gradient over a rectangle of the same width, so the two must stay in step. Child views of
 * the layout are drawn on top of the bar.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.internal.R;

public class BluetoothBgView extends LinearLayout {
    /**
     * Fraction of the width to fill, where 1 means full; it starts at 1.
     */
    private float mPowerPercent;
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private RectF mRectF;
    private LinearGradient mLinearGradient;

    private int mNormalStartColor;
    private int mNormalEndColor;

    private int mLowStartColor;
    private int mLowEndColor;
    private int mStartColor;
    private int mEndColor;
    private int mRadius;
    public BluetoothBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // ViewGroups skip onDraw by default, so this flag must be cleared for the bar to paint.
        setWillNotDraw(false);
        mPowerPercent = 1;
        mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.dp_20);
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mNormalStartColor = getContext().getResources().getColor(R.color.app_bluetooth_battery_start_color_normal);
        mNormalEndColor = getContext().getResources().getColor(R.color.app_bluetooth_battery_end_color_normal);

        mLowStartColor = getContext().getResources().getColor(R.color.app_bluetooth_battery_start_color_low);
        mLowEndColor = getContext().getResources().getColor(R.color.app_bluetooth_battery_end_color_low);

        mStartColor = mNormalStartColor;
        mEndColor = mNormalEndColor;
    }

    public void setPowerPercent(float powerPercent) {
        // An unchanged value returns early and skips the rebuild and redraw; because the start
        // value is 1, a first call with 1 does nothing.
        if (Float.compare(mPowerPercent, powerPercent) == 0) {
            return;
        }
        mPowerPercent = powerPercent;
        // The boundary is inclusive: 0.2 picks the low colors and 0.21 the normal ones.
        if (mPowerPercent <= 0.2F) {
            mStartColor = mLowStartColor;
            mEndColor = mLowEndColor;
        } else {
            mStartColor = mNormalStartColor;
            mEndColor = mNormalEndColor;
        }
        // Before the first layout mWidth is 0, so this gradient has zero length; onSizeChanged
        // rebuilds it once the size is known.
        mLinearGradient = new LinearGradient(0, 0, mWidth * mPowerPercent, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mWidth = w;
        mHeight = h;
        // Rebuilt here because the gradient's end point depends on the width.
        mLinearGradient = new LinearGradient(0, 0, mWidth * mPowerPercent, 0, mStartColor, mEndColor, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 300 and fraction 0.5 the bar spans 0 to 150, the same end as the gradient, so
        // the end color lands on the bar's right edge.
        mRectF.set(0, 0, mWidth * mPowerPercent, mHeight);
        mPaint.setShader(mLinearGradient);
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);
    }
}
