package com.miui.home.launcher.assistant.transition.service.personalmanage.usagetime.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * The full fill view: like LiteWaterBox it fills the box from the bottom up to the fraction mValue
 * of its height, but the surface is a moving wave. The wave runs while the view is registered
 * (MemoryView registers on start, unregisters on stop); end stops it where it is.
 */
public class WaterBox extends CleanView {

    private static final long WAVE_PERIOD_MS = 2000;

    private final Paint mWaterPaint;
    private final Path mPath = new Path();
    private float mValue;
    private float mPhase;
    private ValueAnimator mWaveAnimator;

    public WaterBox(Context context) {
        this(context, null);
    }

    public WaterBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default.
        setWillNotDraw(false);
        mWaterPaint = new Paint();
        mWaterPaint.setAntiAlias(true);
    }

    @Override
    public void setValue(float value) {
        if (value == mValue) {
            return;
        }
        mValue = value;
        invalidate();
    }

    @Override
    public void reset() {
        mValue = 0;
        mPhase = 0;
        invalidate();
    }

    @Override
    public void register() {
        if (mWaveAnimator != null && mWaveAnimator.isRunning()) {
            return;
        }
        mWaveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        mWaveAnimator.setDuration(WAVE_PERIOD_MS);
        mWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mWaveAnimator.setInterpolator(new LinearInterpolator());
        mWaveAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mWaveAnimator.start();
    }

    @Override
    public void unregister() {
        end();
        mWaveAnimator = null;
    }

    @Override
    public void end() {
        if (mWaveAnimator != null) {
            mWaveAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        if (width <= 0 || height <= 0 || mValue <= 0) {
            return;
        }
        float level = (1 - mValue) * height;
        // The wave's height shrinks near empty and full so it stays inside the box.
        float amplitude = Math.min(height / 40f, Math.min(level, height - level) / 2f);
        mWaterPaint.setShader(new LinearGradient(0, level - amplitude, 0, height,
                Color.parseColor("#85B6FF"), Color.parseColor("#3FD4F4"), Shader.TileMode.CLAMP));
        mPath.reset();
        mPath.moveTo(0, height);
        for (float x = 0; x <= width; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width + mPhase));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mWaterPaint);
    }
}
