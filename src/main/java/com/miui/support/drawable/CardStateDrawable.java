/*
 * Draws a rounded rectangle in fillColor whose alpha follows the view's state. onStateChange
 * forwards the state set to an AlphaBlendingStateEffect, which is built with this drawable as its
 * AlphaObserver and reports the blended alpha through onAlphaChanged; that method sets the paint
 * alpha and invalidates. Settings come from XML through inflate or from a CardStateData copy.
 * Either way, initStateEffect hands the per-state alphas to the effect, and syncConstantState
 * mirrors the fields into constantState and rebuilds cornerRadii. onBoundsChange shrinks the
 * bounds by the insets into rectBounds, the area draw fills.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import miuix.animation.styles.AlphaBlendingStateEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.check.SupportCheck;
import app.resources.AttrIds;

public class CardStateDrawable extends Drawable implements AlphaBlendingStateEffect.AlphaObserver {


    /**
     * Snapshot from which newDrawable builds a fresh CardStateDrawable; the new drawable copies
     * the fields out and makes its own constantState, so drawables do not share one.
     */
    public static class CardStateData extends Drawable.ConstantState {
        public int fillColor;
        public int radius;
        public float normalAlpha;
        public float pressedAlpha;
        public float hoveredAlpha;
        public float focusedAlpha;
        public float activatedAlpha;
        public float checkedAlpha;
        public float hoveredCheckedAlpha;
        /**
         * -1 means no intrinsic size, as Drawable defines it.
         */
        public int intrinsicWidth;
        public int intrinsicHeight;

        public CardStateData() {}

        public CardStateData(@NonNull CardStateData state) {
            this.fillColor = state.fillColor;
            this.radius = state.radius;
            this.normalAlpha = state.normalAlpha;
            this.pressedAlpha = state.pressedAlpha;
            this.hoveredAlpha = state.hoveredAlpha;
            this.focusedAlpha = state.focusedAlpha;
            this.activatedAlpha = state.activatedAlpha;
            this.checkedAlpha = state.checkedAlpha;
            this.hoveredCheckedAlpha = state.hoveredCheckedAlpha;
            this.intrinsicWidth = state.intrinsicWidth;
            this.intrinsicHeight = state.intrinsicHeight;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            return new CardStateDrawable(new CardStateData(this), null);
        }

        @NonNull
        @Override
        public Drawable newDrawable(@Nullable Resources res) {
            return new CardStateDrawable(new CardStateData(this), res);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }


    }

    /**
     * Computed once at class load; state changes animate only when SupportCheck.isSupported()
     * returns false.
     */
    public static final boolean animationEnabled = !SupportCheck.isSupported();
    public final Paint fillPaint;
    /**
     * Eight values, an x and a y radius for each corner in Path.addRoundRect order (top-left,
     * top-right, bottom-right, bottom-left); a new array replaces it on each change.
     */
    public float[] cornerRadii;
    public int fillColor;
    public final CardStateData constantState;
    /**
     * The insets shrink rectBounds inside the bounds in onBoundsChange.
     */
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int intrinsicHeight;
    public int intrinsicWidth;
    public final Path path;
    public int radius;
    public final RectF rectBounds;
    public final AlphaBlendingStateEffect stateEffect;
    /**
     * -1 means no shape code was set, which updateCornerRadii treats as rounding all four corners.
     */
    public int shape;
    public float normalAlpha;
    public float pressedAlpha;
    public float hoveredAlpha;
    public float focusedAlpha;
    public float activatedAlpha;
    public float checkedAlpha;
    public float hoveredCheckedAlpha;

    /**
     * fillColor starts at 0, a fully transparent color, and every alpha and the radius start at 0.
     */
    public CardStateDrawable() {
        this.shape = -1;
        this.rectBounds = new RectF();
        this.cornerRadii = new float[8];
        this.path = new Path();
        this.fillPaint = new Paint();
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.stateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect.setEnableAnim(animationEnabled);
        this.constantState = new CardStateData();
        syncConstantState();
        initStateEffect();
    }

    /**
     * shape is not part of CardStateData, so it stays -1 and all four corners are rounded;
     * constantState is a new object filled from the copied fields, not the one passed in.
     */
    public CardStateDrawable(CardStateData state, @Nullable Resources res) {
        this.shape = -1;
        this.rectBounds = new RectF();
        this.cornerRadii = new float[8];
        this.path = new Path();
        this.fillPaint = new Paint();
        this.intrinsicWidth = -1;
        this.intrinsicHeight = -1;
        this.stateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect.setEnableAnim(animationEnabled);
        this.fillColor = state.fillColor;
        this.radius = state.radius;
        this.normalAlpha = state.normalAlpha;
        this.pressedAlpha = state.pressedAlpha;
        this.hoveredAlpha = state.hoveredAlpha;
        this.focusedAlpha = state.focusedAlpha;
        this.activatedAlpha = state.activatedAlpha;
        this.checkedAlpha = state.checkedAlpha;
        this.hoveredCheckedAlpha = state.hoveredCheckedAlpha;
        this.intrinsicWidth = state.intrinsicWidth;
        this.intrinsicHeight = state.intrinsicHeight;
        this.constantState = new CardStateData();
        syncConstantState();
        initStateEffect();
    }

    /**
     * Must run after the alpha fields change, because the effect keeps its own copies; setColor
     * also resets the paint alpha to the color's own alpha until the effect reports one.
     */
    public final void initStateEffect() {
        this.fillPaint.setColor(this.fillColor);
        this.stateEffect.normalAlpha = this.normalAlpha;
        this.stateEffect.pressedAlpha = this.pressedAlpha;
        this.stateEffect.hoveredAlpha = this.hoveredAlpha;
        this.stateEffect.focusedAlpha = this.focusedAlpha;
        this.stateEffect.checkedAlpha = this.checkedAlpha;
        this.stateEffect.activatedAlpha = this.activatedAlpha;
        this.stateEffect.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        this.stateEffect.initStates();
    }

    // Shape 3 has square corners, 2 rounds only the top corners, 4 only the bottom ones, anything else all four.
    public final void updateCornerRadii(int radius, int shape2) {
        if (shape2 == 3) {
            this.cornerRadii = new float[8];
        } else if (shape2 == 2) {
            // Example: radius 16 with shape 2 gives {16,16,16,16,0,0,0,0}, rounding top-left and
            // top-right only.
            this.cornerRadii = new float[]{(float) radius, (float) radius, (float) radius, (float) radius, 0.0f, 0.0f, 0.0f, 0.0f};
        } else if (shape2 == 4) {
            this.cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) radius, (float) radius, (float) radius, (float) radius};
        } else {
            this.cornerRadii = new float[]{(float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius, (float) radius};
        }
    }

    /**
     * Does nothing when the radius is unchanged; otherwise it rounds all four corners whatever
     * shape holds and leaves shape as it is, so a later syncConstantState reapplies the shape.
     */
    public final void setRadius(int radius2) {
        if (this.radius != radius2) {
            this.radius = radius2;
            this.constantState.radius = radius2;
            this.cornerRadii = new float[]{(float) radius2, (float) radius2, (float) radius2, (float) radius2, (float) radius2, (float) radius2, (float) radius2, (float) radius2};
            invalidateSelf();
        }
    }

    /**
     * Unlike setRadius, this stores the shape and invalidates even when nothing changed.
     */
    public final void setRadiusAndShape(int radius2, int shape2) {
        this.radius = radius2;
        this.constantState.radius = radius2;
        this.shape = shape2;
        updateCornerRadii(radius2, shape2);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The effect draws first, whether or not the drawable is visible; the fill path is rebuilt
        // from rectBounds and cornerRadii on every call.
        this.stateEffect.draw(canvas);
        if (isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.rectBounds, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.fillPaint);
        }
    }

    public final void syncConstantState() {
        this.constantState.fillColor = this.fillColor;
        this.constantState.radius = this.radius;
        this.constantState.normalAlpha = this.normalAlpha;
        this.constantState.pressedAlpha = this.pressedAlpha;
        this.constantState.hoveredAlpha = this.hoveredAlpha;
        this.constantState.focusedAlpha = this.focusedAlpha;
        this.constantState.activatedAlpha = this.activatedAlpha;
        this.constantState.checkedAlpha = this.checkedAlpha;
        this.constantState.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        this.constantState.intrinsicWidth = this.intrinsicWidth;
        this.constantState.intrinsicHeight = this.intrinsicHeight;
        // Rebuilding cornerRadii here is what makes a radius or shape written directly to the
        // fields take effect.
        updateCornerRadii(this.radius, this.shape);
    }

    @Nullable
    @Override
    public Drawable.ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray a;
        // The indices below are positions in AttrIds.styleAttrs.
        super.inflate(resources, parser, attrs, theme);
        if (theme != null) {
            a = theme.obtainStyledAttributes(attrs, AttrIds.styleAttrs, 0, 0);
        } else {
            a = resources.obtainAttributes(attrs, AttrIds.styleAttrs);
        }
        this.fillColor = a.getColor(9, -16777216);
        this.radius = a.getDimensionPixelSize(10, 0);
        this.normalAlpha = a.getFloat(7, 0.0f);
        this.pressedAlpha = a.getFloat(8, 0.0f);
        this.hoveredAlpha = a.getFloat(5, 0.0f);
        // Focused alpha defaults to the hovered alpha just read, so this line must stay after it.
        this.focusedAlpha = a.getFloat(2, this.hoveredAlpha);
        this.activatedAlpha = a.getFloat(0, 0.0f);
        this.checkedAlpha = a.getFloat(1, 0.0f);
        this.hoveredCheckedAlpha = a.getFloat(6, 0.0f);
        // A missing width or height gives -1, no intrinsic size.
        this.intrinsicWidth = a.getDimensionPixelSize(11, -1);
        this.intrinsicHeight = a.getDimensionPixelSize(3, -1);
        a.recycle();
        // The effect receives the new alphas first; syncConstantState then builds cornerRadii with
        // the current shape.
        initStateEffect();
        syncConstantState();
    }

    @Override
    public final boolean isStateful() {
        // Always stateful, so the view passes every state change to onStateChange.
        return true;
    }

    @Override
    public final void jumpToCurrentState() {
        this.stateEffect.jumpToCurrentState();
    }

    /**
     * Ignored; the fill alpha comes from the state effect instead.
     */
    @Override
    public final void setAlpha(int alpha) {
    }

    /**
     * Ignored; no color filter is applied to either paint here.
     */
    @Override
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @NonNull
    @Override
    public final Drawable mutate() {
        // Returns this same instance without copying; each instance already holds its own
        // constantState object.
        return this;
    }

    @Override
    public final void onAlphaChanged(float alpha) {
        // Clamps to 0..1, then scales to 0..255 with truncation: 0.5 gives 127, 1.2 gives 255 and
        // -0.1 gives 0.
        this.fillPaint.setAlpha((int) (Math.min(Math.max(alpha, 0.0f), 1.0f) * 255.0f));
        invalidateSelf();
    }

    @Override
    public final void onBoundsChange(@NonNull Rect bounds) {
        // Example: bounds (0,0,100,50) with insetLeft and insetRight of 4 give rectBounds left 4
        // and right 96; top and bottom shrink the same way.
        this.rectBounds.set(bounds);
        this.rectBounds.left += (float) this.insetLeft;
        this.rectBounds.top += (float) this.insetTop;
        this.rectBounds.right -= (float) this.insetRight;
        this.rectBounds.bottom -= (float) this.insetBottom;
    }

    @Override
    public final boolean onStateChange(@NonNull int[] state) {
        // Returns the effect's answer, which tells the framework whether the appearance changed
        // and a redraw is needed.
        return this.stateEffect.onStateChange(state);
    }
}
