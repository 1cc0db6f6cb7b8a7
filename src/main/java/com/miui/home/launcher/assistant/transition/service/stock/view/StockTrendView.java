/*
 * Draws a price series as a stroked line with a filled area under it reaching the view's bottom
 * edge. setPrices stores the values, finds their minimum and maximum, then posts a task that
 * spaces the points evenly across the measured width and redraws. setLineColor also posts a task,
 * which sets the stroke color and a vertical gradient for the fill. Both posted tasks and drawLine
 * read the width and height from the latest onMeasure. drawLine rebuilds both paths from scratch
 * on every draw.
 */
package com.miui.home.launcher.assistant.transition.service.stock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A widget to display the trend of a stock price.
 */

public class StockTrendView extends View {

    private static final String TAG = "StockTrendView";
    private static final float LINE_STROKE_WIDTH = 4f;

    // The height, width, padding
    private int mWidth;
    private int mHeight;
    /**
     * Nothing in this class assigns these paddings any value but zero, so the drawing area is the
     * full measured size.
     */
    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;

    /**
     * Horizontal distance between neighbouring points, set to width / (mTotalDotsCount - 1); for
     * example a width of 300 with 7 dots gives 50 px.
     */
    private float mIntervalX;
    /**
     * Number of horizontal slots. It can exceed the number of values, in which case the line stops
     * short of the right edge.
     */
    private int mTotalDotsCount;
    private List<Float> mValuesY;
    /**
     * Smallest and largest values in mValuesY, whose span is stretched over the drawing height.
     */
    private float mMinValueY;
    private float mMaxValueY;

    private Path mLinePath;
    private Paint mLinePaint;

    private Path mShadowPath;
    private Paint mShadowPaint;

    public StockTrendView(Context context) {
        this(context, null);
    }

    public StockTrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockTrendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {

        mLinePath = new Path();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(LINE_STROKE_WIDTH);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        mShadowPath = new Path();
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The fill gets its gradient shader only in setLineColor.
        mShadowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Drawable size is the measured size minus this class's own padding fields.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - mPaddingLeft - mPaddingRight;
        mHeight = MeasureSpec.getSize(heightMeasureSpec) - mPaddingTop - mPaddingBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLine(canvas);
    }

    private void drawLine(Canvas canvas) {
        // Both paths are reset first; otherwise each frame would add its segments to the previous
        // frame's.
        mLinePath.reset();
        mShadowPath.reset();
        // With no values both paths stay empty, so a null or empty list clears the chart.
        if (mValuesY == null || mValuesY.isEmpty()) {
            return;
        }

        float startX = mPaddingLeft;
        // A flat series has a zero range, which the scaling below would divide by, so it is drawn
        // as a horizontal line through the vertical centre.
        if (mMinValueY == mMaxValueY) {
            float startY = getHeight()/2f;
            mLinePath.moveTo(startX, startY);
            mShadowPath.moveTo(startX, startY);
            for (int i = 1; i < mValuesY.size(); i++) {
                mLinePath.lineTo(startX + mIntervalX * i, startY);
                mShadowPath.lineTo(startX + mIntervalX * i, startY);
            }
        } else {
            // Scales a value so the maximum lands at mPaddingTop and the minimum at mPaddingTop +
            // mHeight; e.g. min 10, max 20, value 15 and height 100 give y = 100 - 100 * 5 / 10 =
            // 50.
            float startY = mPaddingTop + mHeight - mHeight * (mValuesY.get(0) - mMinValueY) / (mMaxValueY - mMinValueY);
            mLinePath.moveTo(startX, startY);
            mShadowPath.moveTo(startX, startY);

            for (int i = 1; i < mValuesY.size(); i++) {
                mLinePath.lineTo(startX + mIntervalX * i, mPaddingTop + mHeight - mHeight * (mValuesY.get(i) - mMinValueY) / (mMaxValueY - mMinValueY));
                mShadowPath.lineTo(startX + mIntervalX * i, mPaddingTop + mHeight - mHeight * (mValuesY.get(i) - mMinValueY) / (mMaxValueY - mMinValueY));
            }
        }
        // Drops from the last point to the bottom edge, runs back to the first x and closes,
        // giving the area under the line.
        mShadowPath.lineTo(startX + mIntervalX * (mValuesY.size() - 1), getHeight());
        mShadowPath.lineTo(startX, getHeight());
        mShadowPath.close();

        // The fill is painted after the stroke, so it lies over the stroke where the two overlap.
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.drawPath(mShadowPath, mShadowPaint);
    }

    /**
     * Stores the list itself and its extremes. Spacing waits for the posted task, so it uses the
     * width known when that task runs.
     */
    public void setPrices(int totalDotsCount, List<Float> valuesY) {
        mTotalDotsCount = totalDotsCount;
        mValuesY = valuesY;
        if (mValuesY == null || mValuesY.isEmpty()) {
            invalidate();
            return;
        }
        // One pass over the list finds both the minimum and the maximum.
        mMinValueY = mMaxValueY = mValuesY.get(0);
        for (int i = 1; i < mValuesY.size(); i++) {
            if (mValuesY.get(i) > mMaxValueY) {
                mMaxValueY = mValuesY.get(i);
            }
            if (mValuesY.get(i) < mMinValueY) {
                mMinValueY = mValuesY.get(i);
            }
        }

        post(new Runnable() {
            @Override
            public void run() {
                mIntervalX = mWidth * 1f / (mTotalDotsCount - 1);
                invalidate();
            }
        });
    }

    public void setLineColor(int color) {
        // An unchanged color posts nothing.
        if (mLinePaint.getColor() == color) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                mLinePaint.setColor(color);
                // The gradient runs from the line color at y = 0 to the fully transparent color 0
                // at mHeight + mPaddingBottom.
                mShadowPaint.setShader(new LinearGradient(0, 0, 0, mHeight + mPaddingBottom, mLinePaint.getColor(), 0, Shader.TileMode.CLAMP));
                invalidate();
            }
        });
    }
}
