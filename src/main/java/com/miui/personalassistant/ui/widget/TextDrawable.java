/*
 * Drawable that paints one string with an anti-aliased Paint and sizes its intrinsic bounds from
 * the font metrics. Width, height and baseline are computed only in setTextSize, so until it is
 * called they stay 0. Calls to setWidth or setHeight made before a later setTextSize are
 * overwritten by it.
 */
package com.miui.personalassistant.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TextDrawable extends Drawable {
    private String mText;

    private Paint mPaint;
    private float mBaseline;

    private int mWidth;
    private int mHeihgt;

    public TextDrawable(String text){
        mText = text;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setColor(int color){
        mPaint.setColor(color);
    }

    public void setTextSize(float textSize){
        mPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Width is the advance of the whole string. Height spans the font's top to bottom, which
        // is wider than ascent to descent.
        mWidth = (int) mPaint.measureText(mText);
        mHeihgt = (int) (fontMetrics.bottom - fontMetrics.top);
        // ascent is negative, so for example an ascent of -28 puts the baseline 28 pixels below
        // the drawable's top.
        mBaseline = 0f - fontMetrics.ascent;
    }

    public void setWidth(int width){
        mWidth = width;
    }

    public void setHeight(int height){
        mHeihgt = height;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Text is drawn relative to the canvas origin, not to getBounds(), so placement depends on
        // how the canvas is translated.
        canvas.drawText(mText, 0, mBaseline, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeihgt;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }
}
