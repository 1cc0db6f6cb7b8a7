/*
 * FrameLayout that reads a corner radius, a stroke width and a stroke color from XML attributes
 * once, in the three-argument constructor, and turns them into clipping and a border. A positive
 * radius installs a rounded outline and clips the view to it. A positive width together with a
 * non-zero color builds a stroke paint, which dispatchDraw paints over the children after they
 * draw. The translation Z at construction time is kept so callers can read the starting value
 * later.
 */
package com.miui.personalassistant.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import widget.StyleableIds;
import com.miui.personalassistant.utils.RoundedOutlineProvider;

public class ShadowLayout extends FrameLayout {

    /**
     * Default for absent dimensions; because any value of 0 or less counts as unset, -1 disables
     * both the rounding and the stroke.
     */
    public static final int INVALID_RES = -1;

    public float mCornerRadius;
    public float mInitialTranslationZ;
    public float mStrokeWidth;
    public int mStrokeColor;
    /**
     * Stays null unless both a positive stroke width and a non-zero color were given; drawStroke
     * treats null as the signal to draw nothing.
     */
    public Paint mStrokePaint;

    public ShadowLayout(@NonNull Context context) {
        this(context, null, 0);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Order matters here: the outline and paint setup read the fields that parseAttributeSet
        // fills, so they must run after it.
        parseAttributeSet(context, attrs);
        setupOutlineProvider();
        setupStrokePaint();
        // Read after super has applied the view's attributes, so it reflects any translationZ set
        // in XML.
        mInitialTranslationZ = getTranslationZ();
    }

    private void drawStroke(Canvas canvas) {
        if (mStrokePaint == null) {
            return;
        }
        // The border is sized from the canvas; a radius of 0 or the -1 default falls back to a
        // square-cornered rectangle.
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        if (mCornerRadius <= 0) {
            canvas.drawRect(0, 0, width, height, mStrokePaint);
        } else {
            canvas.drawRoundRect(0, 0, width, height, mCornerRadius, mCornerRadius, mStrokePaint);
        }
    }

    private void parseAttributeSet(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsGroup8);
        // TypedArray indices follow the order of StyleableIds.attrsGroup8. A missing dimension
        // yields INVALID_RES (-1), which later counts as "not set".
        mCornerRadius = typedArray.getDimension(0, INVALID_RES);
        mStrokeWidth = typedArray.getDimension(2, INVALID_RES);
        // Color index 1 defaults to 0, which is fully transparent and which setupStrokePaint
        // treats as no stroke.
        mStrokeColor = typedArray.getColor(1, 0);
        // Recycling returns the array to the pool; it must not be read after this call.
        typedArray.recycle();
    }

    private void setupOutlineProvider() {
        if (mCornerRadius > 0) {
            setOutlineProvider(new RoundedOutlineProvider(mCornerRadius, true));
            // With clipping on, content is cut to the rounded outline instead of only the shadow
            // being rounded.
            setClipToOutline(true);
        }
    }

    private void setupStrokePaint() {
        if (mStrokeWidth <= 0 || mStrokeColor == 0) {
            return;
        }
        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        // STROKE style paints only the border line, not a fill over the children.
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(mStrokeColor);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first so the border ends up on top of them.
        super.dispatchDraw(canvas);
        drawStroke(canvas);
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public float getInitialTranslationZ() {
        return mInitialTranslationZ;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
