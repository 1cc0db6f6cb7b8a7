/*
 * Draws a rounded rectangle filled with a color that follows the host view's state. A
 * ColorStateDrawableState holds the radius, the intrinsic size and one color per state; inflate
 * fills it from XML attributes, and applyState loads its colors into a ColorStateEffect. State
 * changes go to the effect through onStateChange, and the effect reports the resulting color
 * through onColorChanged, which scales it by the drawable alpha and redraws. newDrawable builds
 * each new drawable around a copy of the state, so drawables made this way do not share mutable
 * fields.
 */
package miuix.appcompat.app;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import res.DialogStyleable;
import miuix.animation.styles.ColorStateEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ColorStateDrawable extends Drawable implements ColorStateEffect.ColorObserver {
    /**
     * Read once when the class loads, and passed to each instance's effect; a later change to the
     * animation setting does not reach drawables through this field.
     */
    public static final boolean animEnabled;
    public final RectF bounds = new RectF();
    /**
     * Drawable alpha from 0 to 255, applied on top of each color's own alpha.
     */
    public int alpha = 255;
    public final Paint paint = new Paint();
    public final ColorStateEffect stateEffect = new ColorStateEffect(this);
    /**
     * Each drawable owns its state, because both constructors create a new one or copy the given
     * one.
     */
    public final ColorStateDrawableState state;

    public static final class ColorStateDrawableState extends Drawable.ConstantState {
        public int activatedColor;
        public int checkedColor;
        public int disabledColor;
        public int focusedColor;
        public int hoveredCheckedColor;
        public int hoveredColor;
        public int intrinsicHeight;
        public int intrinsicWidth;
        public int normalColor;
        public int pressedColor;
        public int radius;

        /**
         * Field-by-field copy, so changes to the new state leave the source untouched.
         */
        public ColorStateDrawableState(@NonNull ColorStateDrawableState colorStateDrawableState) {
            this.radius = colorStateDrawableState.radius;
            this.intrinsicWidth = colorStateDrawableState.intrinsicWidth;
            this.intrinsicHeight = colorStateDrawableState.intrinsicHeight;
            this.normalColor = colorStateDrawableState.normalColor;
            this.pressedColor = colorStateDrawableState.pressedColor;
            this.hoveredColor = colorStateDrawableState.hoveredColor;
            this.focusedColor = colorStateDrawableState.focusedColor;
            this.activatedColor = colorStateDrawableState.activatedColor;
            this.checkedColor = colorStateDrawableState.checkedColor;
            this.hoveredCheckedColor = colorStateDrawableState.hoveredCheckedColor;
            this.disabledColor = colorStateDrawableState.disabledColor;
        }

        @Override // android.graphics.drawable.Drawable.ConstantState
        public final int getChangingConfigurations() {
            return 0;
        }

        @Override // android.graphics.drawable.Drawable.ConstantState
        @NonNull
        public final Drawable newDrawable() {
            // Copies this state. The drawable constructor copies it again and calls applyState, so
            // the new drawable starts with its effect loaded.
            return new ColorStateDrawable(new ColorStateDrawableState(this), null);
        }

        @Override // android.graphics.drawable.Drawable.ConstantState
        @NonNull
        public final Drawable newDrawable(@Nullable Resources resources) {
            return new ColorStateDrawable(new ColorStateDrawableState(this), resources);
        }

        public ColorStateDrawableState() {
        }
    }

    static {
        animEnabled = !com.xiaomi.accountsdk.utils.AnimUtils.isAnimationDisabled();
    }

    /**
     * Starts from a default state with every color 0, and applyState is not called until inflate
     * fills the state.
     */
    public ColorStateDrawable() {
        this.stateEffect.setEnableAnim(animEnabled);
        this.state = new ColorStateDrawableState();
    }

    /**
     * Loads the state's colors into the effect and resets the paint to the normal color.
     * initStates is called after every color has been assigned.
     */
    public final void applyState() {
        ColorStateDrawableState colorStateDrawableState = this.state;
        this.paint.setColor(colorStateDrawableState.normalColor);
        ColorStateEffect colorStateEffect = this.stateEffect;
        colorStateEffect.normalColor = colorStateDrawableState.normalColor;
        colorStateEffect.pressedColor = colorStateDrawableState.pressedColor;
        colorStateEffect.hoveredColor = colorStateDrawableState.hoveredColor;
        colorStateEffect.focusedColor = colorStateDrawableState.focusedColor;
        colorStateEffect.checkedColor = colorStateDrawableState.checkedColor;
        colorStateEffect.activatedColor = colorStateDrawableState.activatedColor;
        colorStateEffect.hoveredCheckedColor = colorStateDrawableState.hoveredCheckedColor;
        colorStateEffect.disabledColor = colorStateDrawableState.disabledColor;
        colorStateEffect.initStates();
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(@NonNull Canvas canvas) {
        // The effect draws first. The rounded rectangle is painted only while the drawable is
        // visible, using the paint color last set by applyState, onColorChanged or setAlpha.
        this.stateEffect.draw(canvas);
        if (isVisible()) {
            int radius = this.state.radius;
            canvas.drawRoundRect(this.bounds, radius, radius, this.paint);
        }
    }

    @Override // android.graphics.drawable.Drawable
    @Nullable
    public final Drawable.ConstantState getConstantState() {
        return this.state;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.state.intrinsicHeight;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.state.intrinsicWidth;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public final void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, xmlPullParser, attributeSet, theme);
        int[] attrs = DialogStyleable.DRAWABLE_ATTRS;
        // Uses themed attributes when a theme is given, otherwise plain resource attributes.
        TypedArray attributes = theme != null ? theme.obtainStyledAttributes(attributeSet, attrs, 0, 0) : resources.obtainAttributes(attributeSet, attrs);
        int dimensionPixelSize = attributes.getDimensionPixelSize(21, 0);
        ColorStateDrawableState colorStateDrawableState = this.state;
        colorStateDrawableState.radius = dimensionPixelSize;
        // Width and height default to -1 when absent, which Drawable treats as having no intrinsic
        // size.
        colorStateDrawableState.intrinsicWidth = attributes.getDimensionPixelSize(1, -1);
        colorStateDrawableState.intrinsicHeight = attributes.getDimensionPixelSize(0, -1);
        colorStateDrawableState.normalColor = attributes.getColor(23, 0);
        // Unset state colors fall back to normalColor, except focusedColor. It falls back to
        // hoveredColor, and so reaches normalColor only when hovered is also unset.
        colorStateDrawableState.pressedColor = attributes.getColor(25, colorStateDrawableState.normalColor);
        colorStateDrawableState.hoveredColor = attributes.getColor(19, colorStateDrawableState.normalColor);
        colorStateDrawableState.focusedColor = attributes.getColor(13, colorStateDrawableState.hoveredColor);
        colorStateDrawableState.activatedColor = attributes.getColor(7, colorStateDrawableState.normalColor);
        colorStateDrawableState.checkedColor = attributes.getColor(9, colorStateDrawableState.normalColor);
        colorStateDrawableState.hoveredCheckedColor = attributes.getColor(18, colorStateDrawableState.normalColor);
        colorStateDrawableState.disabledColor = attributes.getColor(11, colorStateDrawableState.normalColor);
        attributes.recycle();
        int radius = colorStateDrawableState.radius;
        applyState();
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean isStateful() {
        return true;
    }

    @Override // android.graphics.drawable.Drawable
    public final void jumpToCurrentState() {
        this.stateEffect.jumpToCurrentState();
    }

    @Override // android.graphics.drawable.Drawable
    public final void onBoundsChange(@NonNull Rect rect) {
        RectF rectF = this.bounds;
        // Copies the integer bounds into the float rect that draw uses.
        rectF.set(rect);
        float left = rectF.left;
        float inset = 0;
        rectF.left = left + inset;
        rectF.top += inset;
        rectF.right -= inset;
        rectF.bottom -= inset;
    }

    /**
     * Called by the effect with each new state color. For example, a color alpha of 0x80 (128)
     * with a drawable alpha of 128 gives 128 * 128 / 255 = 64, and masking with 16777215
     * (0xFFFFFF) keeps the RGB bits.
     */
    @Override // miuix.animation.styles.ColorStateEffect.ColorObserver
    public final void onColorChanged(int color) {
        // Scale the color's own alpha by the drawable alpha
        this.paint.setColor((((color >>> 24) * this.alpha) / 255 << 24) | (color & 16777215));
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final boolean onStateChange(@NonNull int[] stateSet) {
        // Passes the effect's answer back, telling the framework whether the appearance changed.
        return this.stateEffect.onStateChange(stateSet);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        // Clamps to 0..255, so 300 becomes 255 and -5 becomes 0, and does nothing when the value
        // is unchanged. Otherwise it re-scales the current state color at once instead of waiting
        // for the next color change.
        int clampedAlpha = Math.max(0, Math.min(alpha, 255));
        if (this.alpha != clampedAlpha) {
            this.alpha = clampedAlpha;
            int stateColor = this.stateEffect.getStateColor();
            this.paint.setColor((((stateColor >>> 24) * this.alpha) / 255 << 24) | (stateColor & 16777215));
            invalidateSelf();
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    /**
     * Copies the given state and loads it into the effect right away, so the drawable is ready
     * without calling inflate.
     */
    public ColorStateDrawable(ColorStateDrawableState colorStateDrawableState, Resources resources) {
        this.stateEffect.setEnableAnim(animEnabled);
        this.state = new ColorStateDrawableState(colorStateDrawableState);
        applyState();
    }
}
