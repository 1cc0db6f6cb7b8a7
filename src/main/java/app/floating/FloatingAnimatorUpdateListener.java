/*
 * Drives each frame of a floating transition for one view. The animated float sets the shadow
 * strength, and the animated fraction blends the colors. All inputs are fixed at construction by
 * FloatingEffects.startFloatingAnimation, which also prepares the color arrays and the
 * RoundStateDrawable. gradientColors is a scratch array, rewritten on each frame before it is
 * handed to s_2.h.
 */
package app.floating;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import app.theme.ShadowTokens;

import miuix.appcompat.internal.graphics.drawable.RoundStateDrawable;
import miuix.core.util.r_2;
import miuix.core.util.s_2;

public final class FloatingAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final boolean useFallback;
    public final View target;
    public final float startElevation;
    public final float endElevation;
    public final boolean hasColorGradient;
    public final int colorCount;
    public final int[] gradientColors;
    public final ArgbEvaluator evaluator;
    public final int[] startColors;
    public final int[] endColors;
    public final int[] strokeColors;
    public final boolean hasSingleColor;
    public final int startSingleColor;
    public final int endSingleColor;
    public final RoundStateDrawable drawable;

    public FloatingAnimatorUpdateListener(boolean useFallback, View target, float startElevation, float endElevation, boolean hasColorGradient, int colorCount, int[] gradientColors, ArgbEvaluator evaluator, int[] startColors, int[] endColors, int[] strokeColors, boolean hasSingleColor, int startSingleColor, int endSingleColor, RoundStateDrawable drawable) {
        this.useFallback = useFallback;
        this.target = target;
        this.startElevation = startElevation;
        this.endElevation = endElevation;
        this.hasColorGradient = hasColorGradient;
        this.colorCount = colorCount;
        this.gradientColors = gradientColors;
        this.evaluator = evaluator;
        this.startColors = startColors;
        this.endColors = endColors;
        this.strokeColors = strokeColors;
        this.hasSingleColor = hasSingleColor;
        this.startSingleColor = startSingleColor;
        this.endSingleColor = endSingleColor;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // animatedValue runs from startElevation to endElevation, while fraction runs from 0 to 1
        // under the linear interpolator, so colors blend evenly over time.
        float animatedValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        float fraction = valueAnimator.getAnimatedFraction();
        // When useFallback is true (startFloatingAnimation passes r_2.b here), any overlay shadow
        // is removed. r_2.b then gets the token color, the offset and a value never below 2, so a
        // value of 0.5 is sent as 2.
        if (this.useFallback) {
            FloatingEffects.removeFallbackShadow(this.target, false);
            ShadowTokens shadowTokens = ShadowTokens.DEFAULT;
            r_2.b(this.target, shadowTokens.shadowColor, 0, shadowTokens.shadowOffsetY, Math.max(animatedValue, 2.0f));
        } else {
            float max = Math.max(this.startElevation, this.endElevation);
            // Otherwise the value becomes an overlay-shadow alpha relative to the larger end. For
            // example, from 0 to 20 a value of 5 gives 0.25. A ratio of 0 removes the drawable, so
            // a fade-out ends with no shadow.
            float ratio = max > 0.0f ? animatedValue / max : 0.0f;
            // Native elevation is zeroed on every frame, so only the overlay shadow shows.
            this.target.setElevation(0.0f);
            FloatingEffects.applyFallbackShadow(this.target, ratio);
        }
        ArgbEvaluator argbEvaluator = this.evaluator;
        if (this.hasColorGradient) {
            // Only the first colorCount entries are blended, which is the shortest of the three
            // color array lengths.
            for (int i = 0; i < this.colorCount; i++) {
                this.gradientColors[i] = ((Integer) argbEvaluator.evaluate(fraction, Integer.valueOf(this.startColors[i]), Integer.valueOf(this.endColors[i]))).intValue();
            }
            s_2.h(this.target, this.gradientColors, this.strokeColors);
        }
        if (this.hasSingleColor) {
            this.drawable.setColor(((Integer) argbEvaluator.evaluate(fraction, Integer.valueOf(this.startSingleColor), Integer.valueOf(this.endSingleColor))).intValue());
        }
    }
}
