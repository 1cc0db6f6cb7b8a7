/*
 * Draws one round color swatch with a thin outline that becomes a thicker ring in the selected
 * color when selected. The constructor reads sizes from styled attributes, falling back to
 * dimension resources. onMeasure derives the view size and both ring rectangles from those sizes,
 * and onDraw only reads the rectangles, so drawing depends on a measure pass after any size
 * change. setColor, setColorList and setSelect only change fields, and the caller has to trigger
 * the redraw.
 */
package com.miui.personalassistant.maml.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import widget.StyleableIds;

import com.miui.personalassistant.R;

import java.util.ArrayList;
import java.util.List;

public class CircleColorView extends View {

    /**
     * 小圆点半径
     */
    public int radius;
    /**
     * 选中环宽度
     */
    public int selectRingWidth;
    /**
     * 小圆点与选中环之间的间距
     */
    public int ringMargin;
    /**
     * 画笔粗细
     */
    public int strokeWidth;
    /**
     * 选中色
     */
    public int selectedColor = Color.parseColor("#0D84FF");
    /**
     * 未选中色
     */
    public int unselectedColor = Color.parseColor("#1A000000");

    public final Paint paint;
    public final List<Integer> colors = new ArrayList<>();
    public final RectF ringBounds = new RectF();
    public final RectF selectBounds = new RectF();
    public boolean selected = false;

    public CircleColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CircleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Indices 0 to 3 follow StyleableIds.attrsGroup2: radius, ring width, selected color,
        // unselected color. The margin and stroke width come from resources only.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableIds.attrsGroup2, defStyleAttr, 0);
        Resources res = context.getResources();
        radius =
            ta.getDimensionPixelSize(0,
                res.getDimensionPixelOffset(R.dimen.pa_edit_maml_circle_color_view_circle_radius));
        selectRingWidth =
            ta.getDimensionPixelSize(1, res
                .getDimensionPixelOffset(R.dimen.pa_edit_maml_circle_color_view_select_ring_width));
        ringMargin =
            res.getDimensionPixelOffset(R.dimen.pa_edit_maml_circle_color_view_ring_margin);
        strokeWidth =
            res.getDimensionPixelOffset(R.dimen.pa_eidt_maml_circle_color_view_stroke_width);
        selectedColor =
            ta.getColor(2, selectedColor);
        unselectedColor =
            ta.getColor(3, unselectedColor);
        ta.recycle();

        // One Paint is shared by every draw step, so each step sets the style, color and stroke
        // width it needs before drawing.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot's center is offset by padding plus radius, ring width and margin. For example,
        // radius 10, ring 4, margin 3 and padding 2 give cx 19, the middle of ringBounds (9 to
        // 29).
        int cx = radius + selectRingWidth + ringMargin + getPaddingLeft();
        int cy = radius + selectRingWidth + ringMargin + getPaddingTop();
        if (selected) {
            paint.setColor(selectedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(selectRingWidth);
            // The selection ring is drawn before the empty-list check, so a selected view with no
            // colors still shows the ring.
            canvas.drawArc(selectBounds, 0, 360, false, paint);
        }
        // With no color set, an unselected view draws nothing at all.
        if (colors.size() < 1) {
            return;
        }
        if (!selected) {
            paint.setColor(unselectedColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // The outline follows ringBounds, which is the dot's own bounding square. The fill
            // drawn next covers the inner half of this stroke.
            canvas.drawArc(ringBounds, 0, 360, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        // Only the first color in the list is painted; any further entries are ignored.
        paint.setColor(colors.get(0));
        canvas.drawCircle(cx, cy, radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the measure specs. For example, radius 10, ring 4, margin 3 and padding
        // 2 on each side give 2*17+4 = 38 pixels.
        int w = (radius + selectRingWidth + ringMargin) * 2 + getPaddingLeft() + getPaddingRight();
        int h = (radius + selectRingWidth + ringMargin) * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(w, h);

        // This is the dot's bounding square, inset from the top-left by padding, ring width and
        // margin.
        ringBounds.set(ringMargin + selectRingWidth + getPaddingLeft(), ringMargin + selectRingWidth + getPaddingTop(),
            radius * 2 + ringMargin + selectRingWidth + getPaddingLeft(), radius * 2 + ringMargin + selectRingWidth + getPaddingTop());
        // The selection ring's rectangle is inset from the measured edges by strokeWidth alone,
        // without padding. The ring stroke of width selectRingWidth is centered on it.
        selectBounds.set(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
    }

    public void setColor(int selectedColor, int color) {
        // A selectedColor of 0 keeps the previous one, so fully transparent black cannot be set
        // this way.
        if (selectedColor != 0) {
            this.selectedColor = selectedColor;
        }
        this.colors.clear();
        colors.add(color);
    }

    public void setColorList(int selectedColor, List<String> colors) {
        if (selectedColor != 0) {
            this.selectedColor = selectedColor;
        }
        // The list is cleared before parsing. Color.parseColor throws IllegalArgumentException on
        // an unparsable string, which leaves only the entries parsed so far.
        this.colors.clear();
        for (String color : colors) {
            this.colors.add(Color.parseColor(color));
        }
    }

    public void setSelect(boolean select) {
        // Only stores the flag; the view is not invalidated here.
        this.selected = select;
    }

}
