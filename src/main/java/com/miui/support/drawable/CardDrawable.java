/*
 * Paints a card: a solid rounded rectangle in backgroundColor beneath the state-dependent overlay
 * that CardStateDrawable draws, plus padding reported to the hosting view and an outline. Settings
 * arrive from XML through inflate, which lets the parent read its style attributes before this
 * class reads the layout attributes, or from a CardDrawableState copy through the constructor.
 * Both paths end with setRadiusAndShape, so the background and the overlay share one set of corner
 * radii. Both then call updateConstantState, which mirrors the fields into state so that
 * getConstantState can rebuild an equal drawable.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.resources.AttrIds;

public class CardDrawable extends CardStateDrawable {

    /**
     * Shareable snapshot of a CardDrawable; the copy constructor takes the inherited fill, radius
     * and alpha values through super and the card's own values here.
     */
    public static final class CardDrawableState extends CardStateDrawable.CardStateData {

        public int color;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        /**
         * Holds cornerRadius, kept apart from the inherited radius.
         */
        public int radius2;
        public int shape;
        public boolean outlineEnabled;

        public CardDrawableState() {}

        public CardDrawableState(@NonNull CardDrawableState state) {
            super(state);
            this.color = state.color;
            this.paddingLeft = state.paddingLeft;
            this.paddingRight = state.paddingRight;
            this.paddingTop = state.paddingTop;
            this.paddingBottom = state.paddingBottom;
            this.radius2 = state.radius2;
            this.shape = state.shape;
            this.outlineEnabled = state.outlineEnabled;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // Copies itself before handing over, and the constructor copies again, so no two
            // drawables write to one state object.
            return new CardDrawable(new CardDrawableState(this), null);
        }

        @NonNull
        @Override
        public Drawable newDrawable(@Nullable Resources res) {
            return new CardDrawable(new CardDrawableState(this), res);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }


    public int backgroundColor;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int cornerRadius;
    /**
     * Fills the card background in backgroundColor, separately from the inherited fillPaint used
     * for the state overlay.
     */
    public final Paint paint = new Paint();
    /**
     * Stores the four paddings in Rect's left, top, right and bottom slots; here it is only handed
     * out by getPadding, never drawn.
     */
    public final Rect paddingRect = new Rect();
    public final CardDrawableState state;
    public boolean outlineEnabled = true;


    public CardDrawable() {
        CardDrawableState state = new CardDrawableState();
        state.outlineEnabled = true;
        this.state = state;
    }

    public CardDrawable(CardDrawableState state, @Nullable Resources res) {
        super(state, res);
        // Copied so that later updateConstantState calls change this drawable's own state, not the
        // caller's.
        this.state = new CardDrawableState(state);
        this.paint.setStyle(Paint.Style.FILL);
        this.backgroundColor = state.color;
        this.paddingLeft = state.paddingLeft;
        this.paddingRight = state.paddingRight;
        this.paddingTop = state.paddingTop;
        this.paddingBottom = state.paddingBottom;
        this.cornerRadius = state.radius2;
        this.shape = state.shape;
        this.outlineEnabled = state.outlineEnabled;
        this.paddingRect.set(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        this.paint.setColor(this.backgroundColor);
        // Overwrites the inherited radius that super took from state with cornerRadius, and
        // rebuilds cornerRadii for the shape.
        setRadiusAndShape(this.cornerRadius, this.shape);
        updateConstantState();
    }

    @Override
    public final void inflate(@NonNull Resources res, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
        // The parent reads its style attributes and sets up the state effect first; the indices
        // below are positions in AttrIds.layoutAttrs.
        super.inflate(res, parser, attrs, theme);
        TypedArray a;
        if (theme != null) {
            a = theme.obtainStyledAttributes(attrs, AttrIds.layoutAttrs, 0, 0);
        } else {
            a = res.obtainAttributes(attrs, AttrIds.layoutAttrs);
        }
        this.paint.setStyle(Paint.Style.FILL);
        // Default -16777216 is 0xFF000000, opaque black.
        this.backgroundColor = a.getColor(0, -16777216);
        this.paddingLeft = a.getDimensionPixelSize(3, 0);
        this.paddingRight = a.getDimensionPixelSize(4, 0);
        this.paddingTop = a.getDimensionPixelSize(5, 0);
        this.paddingBottom = a.getDimensionPixelSize(2, 0);
        this.cornerRadius = a.getDimensionPixelSize(1, 0);
        this.shape = a.getInteger(6, 0);
        this.outlineEnabled = a.getBoolean(7, true);
        this.paddingRect.set(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
        this.paint.setColor(this.backgroundColor);
        // Replaces the radius that super.inflate read with cornerRadius, so both layers round the
        // same corners.
        setRadiusAndShape(this.cornerRadius, this.shape);
        updateConstantState();
        a.recycle();
    }

    /**
     * Must follow any change to the public fields, because clones are built only from state; the
     * intrinsic sizes are not copied here.
     */
    public final void updateConstantState() {
        this.state.color = this.backgroundColor;
        this.state.radius2 = this.cornerRadius;
        this.state.paddingLeft = this.paddingLeft;
        this.state.paddingTop = this.paddingTop;
        this.state.paddingRight = this.paddingRight;
        this.state.paddingBottom = this.paddingBottom;
        this.state.shape = this.shape;
        this.state.outlineEnabled = this.outlineEnabled;
        this.state.fillColor = this.fillColor;
        this.state.radius = this.radius;
        this.state.normalAlpha = this.normalAlpha;
        this.state.pressedAlpha = this.pressedAlpha;
        this.state.hoveredAlpha = this.hoveredAlpha;
        this.state.focusedAlpha = this.focusedAlpha;
        this.state.activatedAlpha = this.activatedAlpha;
        this.state.checkedAlpha = this.checkedAlpha;
        this.state.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
    }

    @Override
    public final void draw(@NonNull Canvas canvas) {
        // The background path goes first so the overlay from super.draw lands on top; the shared
        // path is reset so shapes from earlier calls do not accumulate.
        if (isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.rectBounds, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
        }
        super.draw(canvas);
    }

    @Override
    public final void getOutline(@NonNull Outline outline) {
        // When disabled, this falls back to Drawable's default outline, since CardStateDrawable
        // does not override getOutline.
        if (this.outlineEnabled) {
            // From API 30 the outline follows the same path that draw builds, so one-sided
            // rounding and insets show. Earlier versions round all four corners of the full bounds
            // with cornerRadius.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.path.reset();
                this.path.addRoundRect(this.rectBounds, this.cornerRadii, Path.Direction.CW);
                outline.setPath(this.path);
            } else {
                // Uses the full bounds and a single radius, ignoring insets and shape.
                outline.setRoundRect(this.getBounds(), (float) this.cornerRadius);
            }
        } else {
            super.getOutline(outline);
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final boolean getPadding(Rect outRect) {
        // Returning true tells the view to use these values as its padding.
        outRect.set(this.paddingRect);
        return true;
    }

    @Nullable
    @Override
    public final Drawable.ConstantState getConstantState() {
        // Returns the card state rather than the inherited constantState, so clones come back as
        // CardDrawable.
        return this.state;
    }

}
