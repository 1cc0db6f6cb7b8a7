/*
 * Draws a flat-topped level inside the rounded clip of its base class, where the value is a
 * fraction of the height: 0 is empty and 1 is full. setValue and onSizeChanged only mark the shape
 * dirty. onDraw then rebuilds the gradient and the rectangle from the measured size, so the
 * geometry always matches the laid-out view.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * Fills the box from the bottom up to the fraction mValue of its height, with a vertical gradient.
 * The path is rebuilt in onDraw only after the value or the size changes.
 */
public class LiteWaterBox extends CleanView {

    private final Paint mWaterPaint;
    private float mValue;

    private float mStartY;
    private Path mPath;
    private boolean mShouldCalculate;

    public LiteWaterBox(Context context) {
        this(context, null);
    }

    public LiteWaterBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiteWaterBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default, so without this the level would never be painted.
        setWillNotDraw(false);
        mWaterPaint = new Paint();
        mWaterPaint.setAntiAlias(true);
        mShouldCalculate = true;
        mPath = new Path();
    }

    @Override
    public void setValue(float value) {
        // An unchanged value skips the invalidate. A fresh view already holds 0 and its flag is
        // already set, so its first draw still builds the path.
        if (value == mValue) {
            return;
        }
        mValue = value;
        mShouldCalculate = true;
        invalidate();
    }

    @Override
    public void reset() {
        // This neither sets the dirty flag nor invalidates, so the cleared path shows only at the
        // next redraw, and only a following setValue with a nonzero value rebuilds it.
        mValue = 0;
        mPath.reset();
    }

    private void calculate() {
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // For example, a value of 0.25 and a height of 400 give mStartY = 300, so the bottom 100
        // pixels are filled.
        mStartY = (1 - mValue) * height;

        // The gradient runs only from the surface to the bottom, so the full colour range shows at
        // any level. CLAMP holds the end colours outside that span.
        mWaterPaint.setShader(new LinearGradient(0, mStartY, 0, height,
                Color.parseColor("#85B6FF"), Color.parseColor("#3FD4F4"), Shader.TileMode.CLAMP));

        mPath.reset();
        mPath.moveTo(0, mStartY);
        mPath.lineTo(width, mStartY);
        mPath.lineTo(width, height);
        mPath.lineTo(0, height);
        mPath.close();

        mShouldCalculate = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width and height feed both the path and the shader, so a resize must force calculate on
        // the next draw.
        mShouldCalculate = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShouldCalculate) {
            calculate();
        }
        canvas.drawPath(mPath, mWaterPaint);
    }
}
