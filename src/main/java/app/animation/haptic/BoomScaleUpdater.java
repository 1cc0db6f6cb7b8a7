package app.animation.haptic;

import android.animation.ValueAnimator;
import android.view.View;

import com.miui.personalassistant.utils.ViewTouchAnimHelper;

/**
 * View's onAnimationUpdate — applies view scale down and starts the spark animation
 * near the end of the range.
 */
public final class BoomScaleUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final View view;
    public final BoomSparkAnimator boom;

    public BoomScaleUpdater(View view, BoomSparkAnimator boom) {
        this.view = view;
        this.boom = boom;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((Float) animation.getAnimatedValue()).floatValue();

        // View scales down slightly and fades.
        float scale = 1.0f - 0.100000024f * progress;
        // A non-finite scale is never passed to the view.
        if (ViewTouchAnimHelper.isFiniteFloat(scale)) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        // Alpha goes from 1 to 0 while scale goes from 1 to about 0.9.
        view.setAlpha(1.0f - 1.0f * progress);

        // Start the boom animation near the end of the range.
        if (progress >= 0.7f && !boom.running) {
            // If the spark pool is too small, the boom is skipped; running stays false, so each
            // later update checks again.
            if (BoomSparkAnimator.sparks.length < boom.endSpark + 1) return;
            // Per-run state is reset before start(), so the frame updater treats the next frame as
            // the first.
            boom.running = true;
            boom.cancelled = false;
            boom.lastPlayTime = 0L;
            boom.elapsedNanos = 0L;
            boom.sparkAnimator.start();
            boom.layout.sparkDrawables.add(boom);
        }
    }
}
