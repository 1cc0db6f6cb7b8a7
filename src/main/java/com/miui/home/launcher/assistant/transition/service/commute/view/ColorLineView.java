/*
 * Draws a horizontal bar split into consecutive rectangles whose widths are proportional to
 * segment lengths and whose colors come from a status index into a color array resource. update
 * copies both lists, caches the sum of the lengths and requests a redraw. onDraw then walks the
 * segments left to right, scaling each one to the view's width.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ColorLineView extends View {
    private static final String TAG = "Commute:ColorLineView";

    private List<Integer> mSegmentLength;
    private List<Integer> mSegmentStatus;

    private int mTotalLength;

    private Paint mPaint;

    public ColorLineView(Context context) {
        this(context, null);
    }

    public ColorLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mSegmentLength = new ArrayList<>();
        mSegmentStatus = new ArrayList<>();
    }

    /**
     * Both lists must be non-null, and status needs at least as many entries as length because
     * onDraw indexes it by the same position; copying means later changes by the caller don't
     * alter the drawing.
     */
    public void update(List<Integer> length, List<Integer> status) {
        mSegmentLength.clear();
        mSegmentLength.addAll(length);
        mSegmentStatus.clear();
        mSegmentStatus.addAll(status);
        mTotalLength = getTotalLength(length);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PALog.v(TAG, "onDraw: ");
        super.onDraw(canvas);
        if (Util.isEmpty(mSegmentLength)) {
            PALog.w(TAG, "onDraw: data is null");
            return;
        }
        int[] colorArray = getResources().getIntArray(R.array.app_commute_driving_line_color);
        int width = this.getWidth();
        int height = this.getHeight();
        float left = 0;
        for (int i = 0; i < mSegmentLength.size(); i++) {
            // Float arithmetic avoids integer division: lengths [100, 300] on a 400-pixel view
            // give widths 100 and 300, and the last one ends at the right edge.
            float length = Float.valueOf(mSegmentLength.get(i)) / mTotalLength * width;
            int color = mSegmentStatus.get(i);
            // A status outside the array falls back to the first color.
            if (color < 0 || color >= colorArray.length) {
                color = colorArray[0];
            } else {
                color = colorArray[color];
            }
            mPaint.setColor(color);
            canvas.drawRect(left, 0, left + length, height, mPaint);
            left += length;
        }
    }

    private int getTotalLength(List<Integer> segments) {
        int total = 0;
        if (segments == null || segments.isEmpty()) {
            return total;
        }
        for (int length : segments) {
            total += length;
        }
        return total;
    }

}
