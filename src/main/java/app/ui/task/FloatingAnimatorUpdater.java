/*
 * Applies one frame of a floating animation built by animateFloatingView. The animated value
 * drives either the q_2 shadow or the view's elevation, while the animated fraction drives the
 * gradient and background color blends, so both stay in step. All inputs are fixed at
 * construction, and only gradientOutput is rewritten on each frame.
 */
package app.ui.task;

import android.view.View;

import miuix.appcompat.internal.graphics.drawable.RoundStateDrawable;
import miuix.core.util.q_2;
import miuix.core.util.r_2;

public final class FloatingAnimatorUpdater implements android.animation.ValueAnimator.AnimatorUpdateListener {
    public final boolean blurEnabled;
    public final View target;
    public final float startElevation;
    public final float endElevation;
    public final float maxElevation;
    public final boolean hasGradient;
    public final int colorCount;
    public final int[] gradientOutput;
    public final android.animation.ArgbEvaluator colorEvaluator;
    public final int[] fromColors;
    public final int[] toColors;
    public final int[] gradientPositions;
    public final boolean hasBackgroundColor;
    public final int backgroundFromColor;
    public final int backgroundToColor;
    public final RoundStateDrawable roundStateDrawable;

    public FloatingAnimatorUpdater(boolean blurEnabled, View target,
                                   float startElevation, float endElevation, float maxElevation,
                                   boolean hasGradient, int colorCount, int[] gradientOutput,
                                   android.animation.ArgbEvaluator colorEvaluator,
                                   int[] fromColors, int[] toColors, int[] gradientPositions,
                                   boolean hasBackgroundColor, int backgroundFromColor, int backgroundToColor,
                                   RoundStateDrawable roundStateDrawable) {
        this.blurEnabled = blurEnabled;
        this.target = target;
        this.startElevation = startElevation;
        this.endElevation = endElevation;
        this.maxElevation = maxElevation;
        this.hasGradient = hasGradient;
        this.colorCount = colorCount;
        this.gradientOutput = gradientOutput;
        this.colorEvaluator = colorEvaluator;
        this.fromColors = fromColors;
        this.toColors = toColors;
        this.gradientPositions = gradientPositions;
        this.hasBackgroundColor = hasBackgroundColor;
        this.backgroundFromColor = backgroundFromColor;
        this.backgroundToColor = backgroundToColor;
        this.roundStateDrawable = roundStateDrawable;
    }

    @Override
    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
        // The value lies between startElevation and endElevation, while the fraction runs from 0
        // to 1 in both fade directions.
        float value = (Float) animation.getAnimatedValue();
        float animatedFraction = animation.getAnimatedFraction();
        if (blurEnabled) {
            material.MaterialShapeType t = material.MaterialShapeType.FLOATING;
            // The shadow value is floored at 2, so the shadow never drops below that, even at
            // value 0.
            q_2.b(target, t.shadowColor, 0, t.shadowOffsetY, Math.max(value, 2.0F));
        } else {
            // Dividing by the larger endpoint maps either direction onto 0 to 1 of maxElevation.
            // With endpoints 0 and 20 and a maxElevation of 24, a value of 10 gives 12. When both
            // endpoints are 0 the result is 0 instead of a division by zero.
            float end = Math.max(startElevation, endElevation);
            float ratio = end > 0 ? value / end : 0F;
            target.setElevation(maxElevation * ratio);
        }

        int[] from = fromColors;
        int[] to = toColors;
        if (hasGradient) {
            // colorCount is no longer than either color array, and the result array is shared
            // across frames.
            for (int i = 0; i < colorCount; i++) {
                gradientOutput[i] = (Integer) colorEvaluator.evaluate(animatedFraction, from[i], to[i]);
            }
            r_2.h(target, gradientOutput, gradientPositions);
        }
        // roundStateDrawable is non-null whenever this flag is true, because animateFloatingView
        // sets the flag only after it has a drawable.
        if (hasBackgroundColor) {
            int evaluated = (Integer) colorEvaluator.evaluate(animatedFraction, backgroundFromColor, backgroundToColor);
            roundStateDrawable.setColor(evaluated);
        }
    }
}
