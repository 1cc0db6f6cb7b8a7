package com.miui.personalassistant.payment.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The monthly report's pie: one slice per entry, in list order clockwise from the top, each
 * sized by its value's share of the total and drawn in its colour. An empty list draws nothing.
 */
public class PieChartView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private List<PieChartData> mData = new ArrayList<>();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(List<PieChartData> data) {
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = 0;
        for (PieChartData d : mData) {
            total += Math.max(0, d.getValue());
        }
        if (total <= 0) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        mOval.set(left, top, left + size, top + size);
        float start = -90;
        for (PieChartData d : mData) {
            float sweep = (float) (Math.max(0, d.getValue()) / total * 360);
            mPaint.setColor(d.getColor());
            canvas.drawArc(mOval, start, sweep, true, mPaint);
            start += sweep;
        }
    }

    /** One slice: its value, colour and label. */
    public static class PieChartData {
        private double value;
        private int color;
        private String label;

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
