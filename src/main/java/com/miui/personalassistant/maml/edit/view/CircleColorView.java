/*
 * Draws a round color swatch: a circle filled with the first color of its list, with a thin
 * outline or, when selected, a wider outer ring in the ring color. Sizes come from styled
 * attributes, with dimension resources as fallbacks. onMeasure sizes the view and precomputes the
 * two arc bounds that onDraw uses. setColor, setColorList and setSelect request no redraw, so
 * their changes show on the next draw.
 */
package com.miui.personalassistant.maml.edit.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import widget.StyleableIds;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CircleColorView extends View {
    public final int circleRadius;
    /**
     * Holds boxed color ints, and only the first entry is painted. An empty list paints no circle
     * and no outline, leaving only the selection ring if selected.
     */
    public final ArrayList colors;
    public final Paint paint;
    public final RectF ringBounds;
    public int ringColor;
    public final int ringMargin;
    public final RectF selectBounds;
    public final int selectRingWidth;
    public boolean selected;
    public final int strokeColor;
    public final int strokeWidth;

    public CircleColorView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center sits one radius plus ring width plus margin in from the padded corner. With
        // radius 20, ring width 4, margin 2 and no padding, it is at (26, 26).
        int offset = this.circleRadius + this.selectRingWidth + this.ringMargin;
        int centerY = offset + getPaddingTop();
        int centerX = offset + getPaddingLeft();
        if (this.selected) {
            this.paint.setColor(this.ringColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(this.selectRingWidth);
            canvas.drawArc(this.selectBounds, 0.0f, 360.0f, false, this.paint);
        }
        if (this.colors.size() >= 1) {
            // The outline and the selection ring are alternatives, so the outline is drawn only
            // when the ring is not.
            if (!this.selected) {
                this.paint.setColor(this.strokeColor);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.strokeWidth);
                canvas.drawArc(this.ringBounds, 0.0f, 360.0f, false, this.paint);
            }
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(((Integer) this.colors.get(0)).intValue());
            canvas.drawCircle(centerX, centerY, this.circleRadius, this.paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side is the circle diameter plus twice the ring width and margin, plus padding, so
        // the measure specs are ignored. The example values give 52 by 52.
        int height = ((this.selectRingWidth + this.circleRadius + this.ringMargin) * 2) + getPaddingBottom() + getPaddingTop();
        int width = getPaddingRight() + ((this.selectRingWidth + this.circleRadius + this.ringMargin) * 2) + getPaddingLeft();
        setMeasuredDimension(width, height);
        // ringBounds is the circle's own square, from 6 to 46 in the example, so the outline
        // traces the circle edge.
        this.ringBounds.set(this.ringMargin + this.selectRingWidth + getPaddingLeft(), this.ringMargin + this.selectRingWidth + getPaddingTop(), (this.ringMargin + this.selectRingWidth) + (this.circleRadius * 2) + getPaddingLeft(), (this.ringMargin + this.selectRingWidth) + (this.circleRadius * 2) + getPaddingTop());
        // selectBounds is inset by strokeWidth from the measured edges, and with strokeWidth 1 it
        // spans 1 to 51.
        this.selectBounds.set(this.strokeWidth, this.strokeWidth, width - this.strokeWidth, height - this.strokeWidth);
    }

    public void setColor(int ringColor, int color) {
        // A ring color of 0 keeps the current one, so transparent cannot be set as the ring color
        // here.
        if (ringColor != 0) {
            this.ringColor = ringColor;
        }
        this.colors.clear();
        this.colors.add(Integer.valueOf(color));
    }

    public void setColorList(int ringColor, List<String> list) {
        String trim;
        if (ringColor != 0) {
            this.ringColor = ringColor;
        }
        this.colors.clear();
        // A null list throws NullPointerException here. For entries "#FF0000", " " and "bad", the
        // list becomes opaque red, 0, 0.
        for (String colorString : list) {
            if (colorString == null) {
                trim = "";
            } else {
                trim = colorString.trim();
            }
            // Invalid entries are kept as transparent so the list keeps its positions
            int color;
            if (trim.isEmpty()) {
                boolean debugEnabled = DebugLog.DEBUG_ENABLE;
                Log.w("CircleColorView", "setColorList: skip null or empty color");
                color = 0;
            } else {
                try {
                    color = Color.parseColor(trim);
                } catch (IllegalArgumentException e) {
                    String message = "setColorList: skip illegal color=[" + colorString + "]";
                    boolean debugEnabled = DebugLog.DEBUG_ENABLE;
                    Log.w("CircleColorView", message, e);
                    color = 0;
                }
            }
            this.colors.add(Integer.valueOf(color));
        }
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
    }

    public CircleColorView(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr, 0);
        this.ringColor = Color.parseColor("#0D84FF");
        int defaultStrokeColor = Color.parseColor("#1A000000");
        this.colors = new ArrayList();
        this.ringBounds = new RectF();
        this.selectBounds = new RectF();
        this.selected = false;
        // Indices 0 to 3 give the radius, selection ring width, ring color and stroke color, and
        // the hex values above are their defaults. ringMargin and strokeWidth come only from
        // dimension resources.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, StyleableIds.attrsGroup2, defStyleAttr, 0);
        Resources resources = context.getResources();
        this.circleRadius = obtainStyledAttributes.getDimensionPixelSize(0, resources.getDimensionPixelSize(R.dimen.pa_edit_maml_circle_color_view_circle_radius));
        this.selectRingWidth = obtainStyledAttributes.getDimensionPixelSize(1, resources.getDimensionPixelSize(R.dimen.pa_edit_maml_circle_color_view_select_ring_width));
        this.ringMargin = resources.getDimensionPixelSize(R.dimen.pa_edit_maml_circle_color_view_ring_margin);
        this.strokeWidth = resources.getDimensionPixelSize(R.dimen.pa_eidt_maml_circle_color_view_stroke_width);
        this.ringColor = obtainStyledAttributes.getColor(2, this.ringColor);
        this.strokeColor = obtainStyledAttributes.getColor(3, defaultStrokeColor);
        // Recycling comes after all four reads, since a recycled TypedArray must not be read.
        obtainStyledAttributes.recycle();
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }
}
