/*
 * Gives a view a raised look (shadow, background color and optional blur or gradient styling) and
 * removes it again. updateFloatingState compares the requested floating, light and blur flags with
 * the FloatingState stored in the view's tag, then either applies the result at once or starts a
 * 350 ms transition. All state lives in view tags: the applied state, the running ValueAnimator,
 * two detach listeners and a FallbackShadowDrawable added to an overlay. The shadow goes to r_2.b
 * when the r_2.b flag is set; otherwise that drawable draws it. Blur and gradient styling go
 * through s_2 and l_2.
 */
package app.floating;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.callbacks.ActionRunnable;
import app.theme.BlendColorConfig;
import app.theme.MotionConstants;
import app.theme.ShadowTokens;

import com.miui.personalassistant.R;

import java.util.Arrays;

import miuix.appcompat.internal.graphics.drawable.RoundStateDrawable;
import miuix.core.util.l_2;
import miuix.core.util.m_2;
import miuix.core.util.q_2;
import miuix.core.util.r_2;
import miuix.core.util.s_2;
import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public final class FloatingEffects {
    /**
     * Built once in the static block. Callers pass light to b() and treat a null result as no blur
     * style, using a plain colored background instead.
     */
    public static final q_2 dayNightFloatingStyle;
    /**
     * Tag ids under which a view keeps its FallbackShadowDrawable and the ClearOnDetachListener
     * that removes it.
     */
    public static final int fallbackOuterShadowTag;
    public static final int fallbackOuterShadowDetachTag;

    static {
        // The light and dark tokens differ only in mode string, blend color and spring constant.
        // Each token is read from the builder's field a after g() is called.
        MaterialToken.b_2 lightBuilder = new MaterialToken.b_2(10, "internal-pured-thin-glass", "light");
        lightBuilder.c(BlendColorConfig.blendDim);
        lightBuilder.f(20);
        lightBuilder.a(MotionConstants.springStandard);
        lightBuilder.g();
        MaterialToken lightToken = lightBuilder.a;
        MaterialToken.b_2 darkBuilder = new MaterialToken.b_2(10, "internal-pured-thin-glass", "dark");
        darkBuilder.c(BlendColorConfig.blendSurfaceBright);
        darkBuilder.f(20);
        darkBuilder.a(MotionConstants.springStandardDark);
        darkBuilder.g();
        MaterialToken darkToken = darkBuilder.a;
        dayNightFloatingStyle = q_2.a(new MaterialDayNightToken(lightToken, darkToken));
        fallbackOuterShadowTag = R.id.floating_fallback_outer_shadow_tag;
        fallbackOuterShadowDetachTag = R.id.floating_fallback_outer_shadow_detach_listener_tag;
    }

    // Draws an outer shadow into the overlay of the host view when no native shadow is available.
    public static final class FallbackShadowDrawable extends Drawable {
        /**
         * anchor is the view casting the shadow. host owns the overlay: it is the anchor's parent
         * when that is a ViewGroup, else the anchor itself. host fixes the coordinate space of the
         * bounds.
         */
        public final View anchor;
        public final View host;
        public final float density;
        /**
         * shadowSize is a blur radius in dp and shadowAlpha a strength from 0 to 1. Both start at
         * 0, so nothing is drawn until applyFallbackShadow sets them.
         */
        public float shadowSize;
        public float shadowAlpha;
        public final Paint shadowPaint = new Paint(1);
        public float cornerRadius;
        public final RectF outlineRect = new RectF();
        public final RectF drawRect = new RectF();
        public final Path clipPath = new Path();
        public final LayoutChangeListener layoutListener;
        /**
         * Last values pushed into the shadow layer. -1 matches no value the code ever sets, so the
         * first updateShadowLayer call always applies.
         */
        public float lastShadowSize = -1.0f;
        public float lastAlpha = -1.0f;

        public FallbackShadowDrawable(@NonNull View anchor, @NonNull View host) {
            this.anchor = anchor;
            this.host = host;
            this.density = anchor.getContext().getResources().getDisplayMetrics().density;
            this.shadowPaint.setStyle(Paint.Style.FILL);
            this.shadowPaint.setColor(16777216);
            // Bounds follow every later layout of the anchor. removeFallbackShadow unregisters
            // this listener.
            this.layoutListener = new LayoutChangeListener(this);
            anchor.addOnLayoutChangeListener(this.layoutListener);
            // Runs while shadowSize is still 0, so the first margin comes only from the vertical
            // offset. applyFallbackShadow recomputes it after setting the size.
            updateBounds();
        }

        public final float computeCornerRadius() {
            Drawable background = this.anchor.getBackground();
            if (background instanceof RoundStateDrawable) {
                float cornerRadius = ((RoundStateDrawable) background).getCornerRadius();
                // -1 from the background means it has no explicit radius. The fallback is half the
                // shorter side, for example 40 for a 200 by 80 view, which gives pill-shaped ends.
                if (cornerRadius != -1.0f) {
                    return cornerRadius;
                }
            }
            return ((float) Math.min(this.anchor.getWidth(), this.anchor.getHeight())) / 2.0f;
        }

        public final void updateBounds() {
            float size = this.shadowSize;
            ShadowTokens shadowTokens = ShadowTokens.DEFAULT;
            // The margin around the anchor, in pixels, covers blur plus offset and is at least 1.
            // For example, size 15 with an offset of 2 at density 3 gives round(51) = 51. The
            // horizontal offset is a constant 0.
            int max = Math.max(1, Math.round((size + Math.abs(0) + Math.abs(shadowTokens.shadowOffsetY)) * this.density));
            // In the parent's overlay, the anchor's left, top, right and bottom are parent
            // coordinates. Drawing on the anchor itself uses the anchor's own origin instead.
            if (this.host != this.anchor) {
                setBounds(this.anchor.getLeft() - max, this.anchor.getTop() - max, this.anchor.getRight() + max, this.anchor.getBottom() + max);
                this.outlineRect.set((float) this.anchor.getLeft(), (float) this.anchor.getTop(), (float) this.anchor.getRight(), (float) this.anchor.getBottom());
            } else {
                setBounds(-max, -max, this.anchor.getWidth() + max, this.anchor.getHeight() + max);
                this.outlineRect.set(0.0f, 0.0f, (float) this.anchor.getWidth(), (float) this.anchor.getHeight());
            }
            this.cornerRadius = computeCornerRadius();
            this.drawRect.set(this.outlineRect);
            this.clipPath.reset();
            // The clip path holds the anchor's rounded outline, so draw can cut it out.
            this.clipPath.addRoundRect(this.drawRect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        }

        public final void updateShadowLayer() {
            // Skips setShadowLayer when neither input changed. On first creation
            // applyFallbackShadow reaches this twice, and the second call is a no-op.
            if (this.lastShadowSize != this.shadowSize || this.lastAlpha != this.shadowAlpha) {
                this.lastShadowSize = this.shadowSize;
                this.lastAlpha = this.shadowAlpha;
                ShadowTokens shadowTokens = ShadowTokens.DEFAULT;
                // Alpha of the token color, scaled by half the current shadow alpha.
                int round = Math.round(((float) ((shadowTokens.shadowColor >>> 24) & 255)) * (this.shadowAlpha * 0.5f)) << 24;
                // The layer color keeps only that alpha byte, with zero RGB. For example, a token
                // alpha of 200 at shadowAlpha 1 gives round(100) = 100. Radius and vertical offset
                // are dp values scaled by density.
                this.shadowPaint.setShadowLayer(this.shadowSize * this.density, ((float) 0) * this.density, ((float) shadowTokens.shadowOffsetY) * this.density, round);
            }
        }

        @Override
        public final void draw(@NonNull Canvas canvas) {
            // Nothing is drawn before a positive size and alpha are set, or while the anchor has
            // no width or height.
            if (this.shadowSize > 0.0f && this.shadowAlpha > 0.0f && this.anchor.getWidth() > 0 && this.anchor.getHeight() > 0) {
                this.drawRect.set(this.outlineRect);
                int save = canvas.save();
                // Cutting out the anchor's rounded shape makes the fill and its shadow appear only
                // outside the view's outline. clipOutPath needs API 26.
                canvas.clipOutPath(this.clipPath);
                canvas.drawRoundRect(this.drawRect, this.cornerRadius, this.cornerRadius, this.shadowPaint);
                canvas.restoreToCount(save);
            }
        }

        @Override
        public final void setAlpha(int alpha) {
            // Maps the 0 to 255 drawable alpha onto 0 to 1, so 128 becomes about 0.50. The layer
            // is updated and redrawn only on change.
            float max = Math.max(0.0f, Math.min(1.0f, ((float) alpha) / 255.0f));
            if (this.shadowAlpha != max) {
                this.shadowAlpha = max;
                updateShadowLayer();
                invalidateSelf();
            }
        }

        @Override
        public final int getOpacity() {
            // -3 is PixelFormat.TRANSLUCENT.
            return -3;
        }

        @Override
        public final void setColorFilter(@Nullable ColorFilter colorFilter) {
            this.shadowPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public final void getOutline(@NonNull Outline outline) {
            // The outline uses a freshly computed radius rather than the cached cornerRadius, so
            // it follows the background even before the next layout.
            outline.setRoundRect(Math.round(this.outlineRect.left), Math.round(this.outlineRect.top), Math.round(this.outlineRect.right), Math.round(this.outlineRect.bottom), computeCornerRadius());
        }
    }

    /**
     * Target background color and mode for a single-color transition. startFloatingAnimation
     * blends the view's RoundStateDrawable from its current color toward color.
     */
    public static final class ColorState {
        public final int color;
        public final boolean darkMode;

        public ColorState(int color, boolean darkMode) {
            this.color = color;
            this.darkMode = darkMode;
        }
    }

    /**
     * Resets the background to the mode's transparent base color: 0 in dark mode, and
     * ViewCompat.MEASURED_SIZE_MASK (alpha 0) in light mode. An existing RoundStateDrawable is
     * reused, and a new one is created only otherwise.
     */
    public static void applyRoundState(@NonNull View view, boolean darkMode) {
        int color;
        if (darkMode) {
            color = 0;
        } else {
            color = ViewCompat.MEASURED_SIZE_MASK;
        }
        Drawable background = view.getBackground();
        if (background instanceof RoundStateDrawable) {
            RoundStateDrawable roundStateDrawable = (RoundStateDrawable) background;
            roundStateDrawable.setColor(color);
            roundStateDrawable.setDarkMode(darkMode);
            return;
        }
        view.setBackground(new RoundStateDrawable(color, darkMode));
    }

    /**
     * Creates or updates the overlay shadow for the view, with a fixed size of 15 and alpha
     * clamped to 0 to 1. An alpha of 0 or less removes the shadow instead, which is how a fading
     * shadow ends. The drawable is created once per view and found again through its tag.
     */
    public static void applyFallbackShadow(@NonNull View view, float alpha) {
        FallbackShadowDrawable fallbackShadowDrawable;
        Object tag = view.getTag(fallbackOuterShadowTag);
        if (tag instanceof FallbackShadowDrawable) {
            fallbackShadowDrawable = (FallbackShadowDrawable) tag;
        } else {
            fallbackShadowDrawable = null;
        }
        if (alpha <= 0.0f) {
            removeFallbackShadow(view, false);
            return;
        }
        boolean sizeChanged = false;
        if (fallbackShadowDrawable == null) {
            View host;
            // The shadow is added to the parent's overlay, where bounds larger than the view can
            // be drawn. A view without a ViewGroup parent uses its own overlay.
            if (view.getParent() instanceof ViewGroup) {
                host = (View) view.getParent();
            } else {
                host = view;
            }
            fallbackShadowDrawable = new FallbackShadowDrawable(view, host);
            host.getOverlay().add(fallbackShadowDrawable);
            view.setTag(fallbackOuterShadowTag, fallbackShadowDrawable);
            // The detach listener is added only once, so repeated calls don't stack listeners. It
            // tears the shadow down if the view leaves its window.
            if (view.getTag(fallbackOuterShadowDetachTag) == null) {
                View.OnAttachStateChangeListener clearOnDetachListener = new ClearOnDetachListener();
                view.addOnAttachStateChangeListener(clearOnDetachListener);
                view.setTag(fallbackOuterShadowDetachTag, clearOnDetachListener);
            }
        }
        // A new drawable starts at size 0, so this is true on first use. The size is set before
        // updateBounds so that the margin includes it.
        if (fallbackShadowDrawable.shadowSize != 15.0f) {
            sizeChanged = true;
        }
        fallbackShadowDrawable.shadowSize = 15.0f;
        fallbackShadowDrawable.updateBounds();
        float max = Math.max(0.0f, Math.min(1.0f, alpha));
        if (fallbackShadowDrawable.shadowAlpha != max) {
            fallbackShadowDrawable.shadowAlpha = max;
            fallbackShadowDrawable.updateShadowLayer();
            fallbackShadowDrawable.invalidateSelf();
        }
        // Repeats the layer update after a size change. If the alpha branch already ran, the
        // cached values make this a no-op.
        if (sizeChanged) {
            fallbackShadowDrawable.updateShadowLayer();
            fallbackShadowDrawable.invalidateSelf();
        }
    }

    /**
     * Undoes applyFallbackShadow: unregisters the layout listener, removes the drawable from its
     * host's overlay and clears the tag. With clearAppliedState, the stored FloatingState is
     * dropped too, but only if a drawable existed. The detach listener is removed in either case,
     * and a view with nothing attached is left unchanged.
     */
    public static void removeFallbackShadow(@NonNull View view, boolean clearAppliedState) {
        FallbackShadowDrawable fallbackShadowDrawable;
        Object tag = view.getTag(fallbackOuterShadowTag);
        if (tag instanceof FallbackShadowDrawable) {
            fallbackShadowDrawable = (FallbackShadowDrawable) tag;
        } else {
            fallbackShadowDrawable = null;
        }
        if (fallbackShadowDrawable != null) {
            fallbackShadowDrawable.anchor.removeOnLayoutChangeListener(fallbackShadowDrawable.layoutListener);
            fallbackShadowDrawable.host.getOverlay().remove(fallbackShadowDrawable);
            view.setTag(fallbackOuterShadowTag, null);
            if (clearAppliedState) {
                view.setTag(R.id.floating_applied_state_tag, null);
            }
        }
        Object detachTag = view.getTag(fallbackOuterShadowDetachTag);
        if (detachTag instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) detachTag);
            view.setTag(fallbackOuterShadowDetachTag, null);
        }
    }

    /**
     * True only when blurAllowed is set and both m_2.e() and m_2.c(context) hold. Otherwise
     * callers use a plain colored background.
     */
    public static boolean shouldUseBlur(@NonNull View view, boolean blurAllowed) {
        if (blurAllowed && m_2.e() && m_2.c(view.getContext())) {
            return true;
        }
        return false;
    }

    /**
     * Applies each requested floating, light and blur combination once. Nothing happens for a null
     * view or when the stored FloatingState equals the new one. Otherwise it chooses between an
     * immediate switch and a 350 ms transition.
     */
    public static void updateFloatingState(@Nullable View view, boolean floating, boolean light, boolean blurAllowed) {
        if (view != null) {
            FloatingState floatingState = new FloatingState(floating, light, blurAllowed);
            Object tag = view.getTag(R.id.floating_applied_state_tag);
            FloatingState appliedState = null;
            if (tag instanceof FloatingState) {
                appliedState = (FloatingState) tag;
            }
            if (!floatingState.equals(appliedState)) {
                int elevation;
                boolean sameFloating = true;
                // sameFloating means only light or blur changed, for example a stored (true,
                // light) followed by (true, dark). initialNonFloating means the first call on this
                // view asks for no floating, so there is nothing to fade out.
                if (appliedState == null || appliedState.floating != floating) {
                    sameFloating = false;
                }
                boolean initialNonFloating;
                if (appliedState != null || floating) {
                    initialNonFloating = false;
                } else {
                    initialNonFloating = true;
                }
                // No transition needed: apply the target state directly.
                if (sameFloating || initialNonFloating) {
                    // Stops any running transition first, so its update listener can't overwrite
                    // the direct result.
                    cancelFloatingAnimator(view);
                    if (floating) {
                        applyFloatingEffect(view, light, blurAllowed);
                    } else {
                        // Non-floating: runs resetEffects and r_2.a, zeroes elevation, drops the
                        // overlay shadow and resets the background to the mode's transparent base.
                        resetEffects(view);
                        r_2.a(view);
                        view.setElevation(0.0f);
                        removeFallbackShadow(view, false);
                        applyRoundState(view, !light);
                    }
                } else if (floating) {
                    // Appear: elevation goes from 0 to the token elevation in light mode, or to 20
                    // in dark mode.
                    if (light) {
                        elevation = ShadowTokens.DEFAULT.elevation;
                    } else {
                        elevation = 20;
                    }
                    boolean darkMode = !light;
                    boolean nativeShadow = r_2.b;
                    q_2.Params style;
                    // The blur path needs both shouldUseBlur and a non-null style for the mode.
                    // Otherwise the plain background color is animated instead.
                    if (shouldUseBlur(view, blurAllowed) && (style = dayNightFloatingStyle.b(light)) != null) {
                        applyRoundState(view, darkMode);
                        // Passing true leaves the gradient colors unset, so the animation frames
                        // supply them.
                        applyFloatingStyle(view, style, true);
                        q_2.Colors gradient = style.a;
                        if (gradient != null) {
                            // Fade in from fully transparent versions of the gradient colors.
                            int[] transparentColors = new int[gradient.a.length];
                            for (int i = 0; i < gradient.a.length; i++) {
                                transparentColors[i] = gradient.a[i] & 16777215;
                            }
                            // gradient.b is passed as the stroke colors, unchanged for the whole
                            // transition.
                            startFloatingAnimation(view, 0.0f, (float) elevation, nativeShadow, transparentColors, gradient.a, gradient.b, null, null);
                        } else {
                            startFloatingAnimation(view, 0.0f, (float) elevation, nativeShadow, null, null, null, null, null);
                        }
                    } else {
                        int color;
                        // Runs resetEffects, then animates the RoundStateDrawable color toward the
                        // mode's resource color.
                        resetEffects(view);
                        if (light) {
                            color = view.getResources().getColor(R.color.miuix_appcompat_floating_effect_bg_color_light);
                        } else {
                            color = view.getResources().getColor(R.color.miuix_appcompat_floating_effect_bg_color_dark);
                        }
                        startFloatingAnimation(view, 0.0f, (float) elevation, nativeShadow, null, null, null, new ColorState(color, darkMode), null);
                    }
                } else {
                    // Disappear: elevation runs back to 0. The ActionRunnable end action runs only
                    // if the fade-out finishes without being canceled.
                    int targetColor;
                    if (light) {
                        elevation = ShadowTokens.DEFAULT.elevation;
                    } else {
                        elevation = 20;
                    }
                    boolean darkMode = !light;
                    boolean nativeShadow = r_2.b;
                    // Unlike the appear path, a null style here still animates the shadow out,
                    // just without colors.
                    if (shouldUseBlur(view, blurAllowed)) {
                        q_2.Params style = dayNightFloatingStyle.b(light);
                        q_2.Colors gradient = null;
                        if (style != null) {
                            gradient = style.a;
                        }
                        if (gradient != null) {
                            // Fade out to fully transparent versions of the gradient colors.
                            int[] transparentColors = new int[gradient.a.length];
                            for (int i = 0; i < gradient.a.length; i++) {
                                transparentColors[i] = gradient.a[i] & 16777215;
                            }
                            startFloatingAnimation(view, (float) elevation, 0.0f, nativeShadow, gradient.a, transparentColors, gradient.b, null, new ActionRunnable(view, 4));
                        } else {
                            startFloatingAnimation(view, (float) elevation, 0.0f, nativeShadow, null, null, null, null, new ActionRunnable(view, 4));
                        }
                    } else {
                        // The plain background fades toward the mode's alpha-zero base, which
                        // matches what applyRoundState sets.
                        if (light) {
                            targetColor = ViewCompat.MEASURED_SIZE_MASK;
                        } else {
                            targetColor = 0;
                        }
                        startFloatingAnimation(view, (float) elevation, 0.0f, nativeShadow, null, null, null, new ColorState(targetColor, darkMode), new ActionRunnable(view, 4));
                    }
                }
                // Stored after the transition starts. startFloatingAnimation's call to
                // cancelFloatingAnimator clears this tag whenever a previous animator exists, so
                // storing it last keeps the new state.
                view.setTag(R.id.floating_applied_state_tag, floatingState);
            }
        }
    }

    /**
     * Sets the final shadow at once, without animating. With r_2.b set, it removes the overlay
     * shadow and calls r_2.b with the token color, the offset and an elevation of at least 2, so 0
     * becomes 2. Otherwise it zeroes native elevation and shows the overlay shadow at full alpha.
     */
    public static void animateElevation(int elevation, @NonNull View view) {
        if (r_2.b) {
            removeFallbackShadow(view, false);
            ShadowTokens shadowTokens = ShadowTokens.DEFAULT;
            r_2.b(view, shadowTokens.shadowColor, 0, shadowTokens.shadowOffsetY, Math.max((float) elevation, 2.0f));
            return;
        }
        view.setElevation(0.0f);
        applyFallbackShadow(view, 1.0f);
    }

    /**
     * Applies the floating look immediately. It uses the blur style when shouldUseBlur allows and
     * the mode has a style; otherwise it sets a RoundStateDrawable in the mode's resource color.
     * In both cases animateElevation then sets the final shadow, with the token elevation for
     * light or 20 for dark.
     */
    public static void applyFloatingEffect(@NonNull View view, boolean light, boolean blurAllowed) {
        int elevation;
        if (light) {
            elevation = ShadowTokens.DEFAULT.elevation;
        } else {
            elevation = 20;
        }
        boolean darkMode = !light;
        q_2.Params style;
        if (shouldUseBlur(view, blurAllowed) && (style = dayNightFloatingStyle.b(light)) != null) {
            applyRoundState(view, darkMode);
            applyFloatingStyle(view, style, false);
            animateElevation(elevation, view);
        } else {
            int color;
            resetEffects(view);
            if (light) {
                color = view.getResources().getColor(R.color.miuix_appcompat_floating_effect_bg_color_light);
            } else {
                color = view.getResources().getColor(R.color.miuix_appcompat_floating_effect_bg_color_dark);
            }
            Drawable background = view.getBackground();
            if (background instanceof RoundStateDrawable) {
                RoundStateDrawable roundStateDrawable = (RoundStateDrawable) background;
                roundStateDrawable.setColor(color);
                roundStateDrawable.setDarkMode(darkMode);
            } else {
                view.setBackground(new RoundStateDrawable(color, darkMode));
            }
            animateElevation(elevation, view);
        }
    }

    /**
     * A gradient without a container goes through s_2.u(true), s_2.y and s_2.h. A container goes
     * through s_2.u(false) and s_2.o with the display density, and any gradient is then ignored.
     * The extra field e, if present, goes to l_2.c.
     */
    public static void applyFloatingStyle(@NonNull View view, @NonNull q_2.Params style, boolean animated) {
        float density = view.getContext().getResources().getDisplayMetrics().density;
        q_2.Colors gradient = style.a;
        q_2.Container blurConfig = style.c;
        if (gradient != null && blurConfig == null) {
            s_2.u(view, true);
            s_2.y(1, view);
            // When animated, the colors are set by the animator.
            if (!animated) {
                s_2.h(view, gradient.a, gradient.b);
            }
        } else if (blurConfig != null) {
            s_2.u(view, false);
            s_2.o(view, density, blurConfig);
        }
        Object extraStyle = style.e;
        if (extraStyle != null) {
            l_2.c(view, extraStyle);
        }
    }

    /**
     * Tears down everything the floating effect set on the view, including the stored
     * FloatingState. The next updateFloatingState therefore treats the view as fresh: floating
     * fades in, and non-floating is applied directly. A null view is ignored.
     */
    public static void clearFloatingEffect(@Nullable View view) {
        if (view != null) {
            cancelFloatingAnimator(view);
            resetEffects(view);
            r_2.a(view);
            view.setElevation(0.0f);
            removeFallbackShadow(view, false);
            view.setTag(R.id.floating_applied_state_tag, null);
        }
    }

    /**
     * Stops the view's running transition and unregisters its CancelOnDetachListener. If an
     * animator was stored, the applied state is cleared too, since the view was left between
     * states. For example, a fade-in canceled by a detach makes the next identical
     * updateFloatingState call animate again instead of being skipped.
     */
    public static void cancelFloatingAnimator(@NonNull View view) {
        Object tag = view.getTag(R.id.floating_animator_tag);
        if (tag instanceof ValueAnimator) {
            ((ValueAnimator) tag).cancel();
            view.setTag(R.id.floating_animator_tag, null);
            view.setTag(R.id.floating_applied_state_tag, null);
        }
        Object detachTag = view.getTag(R.id.floating_animator_detach_listener_tag);
        if (detachTag instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) detachTag);
            view.setTag(R.id.floating_animator_detach_listener_tag, null);
        }
    }

    /**
     * Calls s_2.o with density 0 and a null container, then l_2.a. It runs before plain-color
     * backgrounds are applied and when the effect is cleared.
     */
    public static void resetEffects(@NonNull View view) {
        s_2.o(view, 0.0f, null);
        l_2.a(view);
    }

    /**
     * Runs one 350 ms linear transition of the shadow between the two values, optionally blending
     * gradient colors and the background color. Any transition already on the view is canceled
     * first, so its end action won't run. A null view does nothing.
     */
    public static void startFloatingAnimation(@Nullable View view, float from, float to, boolean nativeShadow, @Nullable int[] startColors, @Nullable int[] endColors, @Nullable int[] strokeColors, @Nullable ColorState colorState, @Nullable Runnable endAction) {
        if (view != null) {
            cancelFloatingAnimator(view);
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{from, to});
            animator.setDuration(350);
            animator.setInterpolator(new LinearInterpolator());
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            boolean hasSingleColor = false;
            // Gradient blending needs all three arrays and a non-empty start array. For lengths 3,
            // 4 and 4, colorCount is 3, and the stroke array is copied down to 3 so it matches
            // gradientColors.
            boolean hasColorGradient = startColors != null && endColors != null && strokeColors != null && startColors.length > 0;
            int startColor = 0;
            int colorCount;
            if (hasColorGradient) {
                colorCount = Math.min(startColors.length, Math.min(endColors.length, strokeColors.length));
            } else {
                colorCount = 0;
            }
            int[] gradientColors = null;
            int[] usedStrokeColors;
            RoundStateDrawable roundStateDrawable = null;
            if (hasColorGradient) {
                // One scratch array, reused on every frame by the update listener.
                gradientColors = new int[colorCount];
            }
            if (hasColorGradient && strokeColors.length != colorCount) {
                usedStrokeColors = Arrays.copyOf(strokeColors, colorCount);
            } else {
                usedStrokeColors = strokeColors;
            }
            int endColor = 0;
            if (colorState != null) {
                // The single-color path needs a RoundStateDrawable background. If the view has
                // another kind, one in the mode's transparent base color is installed.
                Drawable background = view.getBackground();
                boolean darkMode = colorState.darkMode;
                if (background instanceof RoundStateDrawable) {
                    roundStateDrawable = (RoundStateDrawable) background;
                } else {
                    int initialColor;
                    if (darkMode) {
                        initialColor = 0;
                    } else {
                        initialColor = ViewCompat.MEASURED_SIZE_MASK;
                    }
                    roundStateDrawable = new RoundStateDrawable(initialColor, darkMode);
                    view.setBackground(roundStateDrawable);
                }
                roundStateDrawable.setDarkMode(darkMode);
                int color = roundStateDrawable.getColor().getDefaultColor();
                // A fully transparent color is normalized to the transparent base of the mode.
                int transparentColor = darkMode ? 0 : ViewCompat.MEASURED_SIZE_MASK;
                // For example, in dark mode an alpha-zero red 0x00FF0000 becomes 0, so the blend
                // starts from the base rather than passing through red.
                if (color >>> 24 == 0 && color != transparentColor) {
                    roundStateDrawable.setColor(transparentColor);
                }
                startColor = roundStateDrawable.getColor().getDefaultColor();
                endColor = colorState.color;
            }
            // No color animation runs when the drawable already has the target color.
            if (!(colorState == null || startColor == endColor)) {
                hasSingleColor = true;
            }
            animator.addUpdateListener(new FloatingAnimatorUpdateListener(nativeShadow, view, from, to, hasColorGradient, colorCount, gradientColors, argbEvaluator, startColors, endColors, usedStrokeColors, hasSingleColor, startColor, endColor, roundStateDrawable));
            animator.addListener(new FloatingAnimatorListener(view, endAction));
            // Detaching the view mid-transition cancels it through this listener.
            // FloatingAnimatorListener removes the listener again when the animation ends.
            View.OnAttachStateChangeListener cancelOnDetachListener = new CancelOnDetachListener();
            view.addOnAttachStateChangeListener(cancelOnDetachListener);
            view.setTag(R.id.floating_animator_detach_listener_tag, cancelOnDetachListener);
            // Stored before start, so cancelFloatingAnimator can find it from a later call or a
            // detach.
            view.setTag(R.id.floating_animator_tag, animator);
            animator.start();
        }
    }
}
