/*
 * Animates a view's height open from zero or closed to zero, and also runs one-off property
 * animations. Expand and shrink share one static ValueAnimator. While it runs, further expand or
 * shrink requests are ignored, and each end listener clears it so the next request can start. Both
 * set the height back to wrap content at the end, so the view sizes itself normally once the
 * animation is over.
 */
package com.miui.home.launcher.assistant.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import com.miui.personalassistant.config.PALog;

@TargetApi(11)
public class AnimationUtil {
    private static final String TAG = "AnimationUtil";
    /**
     * The expand or shrink animation currently in flight; null when idle.
     */
    private static ValueAnimator mAnimator;

    @TargetApi(11)
    public static void expandView(final View view) {
        if (view != null) {
            if (!isAnimationRunning()) {
                view.setVisibility(View.VISIBLE);
                // A spec with size 0 and mode 0 is UNSPECIFIED, so measure yields the view's
                // natural height, which becomes the animation's target.
                int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
                view.measure(measureSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
                mAnimator = ValueAnimator.ofInt(0, view.getMeasuredHeight());
                PALog.i(TAG, "expandView height=" + view.getMeasuredHeight() + ",width=" + measureSpec);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Writing the animated value into the layout params and setting them back
                        // requests a new layout on each frame.
                        layoutParams.height = intValue;
                        view.setLayoutParams(layoutParams);
                    }
                });
                mAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                    public void onAnimationEnd(Animator animator) {
                        PALog.i(AnimationUtil.TAG, "expandView end");
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // -2 is WRAP_CONTENT; it replaces the fixed final height so the view can
                        // resize if its content changes later.
                        layoutParams.height = -2;
                        view.setLayoutParams(layoutParams);
                        AnimationUtil.mAnimator = null;
                    }
                });
                mAnimator.start();
                PALog.i(TAG, "expandView start");
            }
        }
    }

    @TargetApi(11)
    public synchronized static void shrinkView(final View view) {
        if (view != null) {
            if (!isAnimationRunning()) {
                // Starts from the current laid-out height; a view that has not been laid out yet
                // reports 0, so nothing visibly shrinks.
                int height = view.getHeight();
                PALog.i(TAG, "shrinkView height=" + height);
                mAnimator = ValueAnimator.ofInt(height, 0);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = intValue;
                        view.setLayoutParams(layoutParams);
                    }
                });
                mAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
                    public void onAnimationEnd(Animator animator) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        layoutParams.height = -2;
                        view.setLayoutParams(layoutParams);
                        // The height goes back to wrap content while the view is GONE, so a later
                        // expandView measures it afresh.
                        view.setVisibility(View.GONE);
                        AnimationUtil.mAnimator = null;
                        PALog.i(AnimationUtil.TAG, "shrinkView end");
                    }
                });
                mAnimator.start();
                PALog.i(TAG, "shrinkView start");
            }
        }
    }

    public static boolean isAnimationRunning() {
        // Copies the field into a local so the null check and isRunning look at the same animator.
        ValueAnimator valueAnimator = mAnimator;
        return valueAnimator != null && valueAnimator.isRunning();
    }

    public static void startTranAni(View view, String propertyName, float from, float to) {
        // This runs apart from mAnimator: it lasts 300 ms and is neither tracked nor blocked by
        // isAnimationRunning.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, propertyName, from, to);
        ofFloat.setDuration(300L);
        ofFloat.start();
    }
}
