/*
 * Drives Folme show and hide transitions for the service delivery layout: an app grid in a 5x2 or
 * 3x3 arrangement, a carousel and its page indicator. Each helper first calls Folme.clean on its
 * view, so a new transition replaces any that is still running, then animates scale and alpha
 * toward a target state. Appear helpers snap the view to a shrunk, transparent start state before
 * animating, and on completion reset scale and alpha to exactly 1. Disappear helpers start from
 * whatever values the view has and hand an optional runnable to a completion listener. The public
 * layout methods combine these helpers, and executeAnimationRunnable schedules a runnable after a
 * fixed delay.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.util.Log;
import android.view.View;

import com.miui.miuiwidget.servicedelivery.animation.SimpleFolmeTransitionListeners;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class ServiceDeliveryLayoutAnimation {

    private static final String TAG = "ServiceDeliveryLayoutAnimation";

    /**
     * Milliseconds handed to View.postDelayed in executeAnimationRunnable; 3000 is three seconds.
     */
    public static final long INDICATOR_DISAPPEAR_DELAY = 3000L;

    /**
     * Removing the same runnable before posting it means repeated calls restart the 3000 ms
     * countdown instead of queuing several runs; the removal only matches when the same runnable
     * instance is passed each time.
     */
    public static void executeAnimationRunnable(View view, Runnable runnable) {
        view.removeCallbacks(runnable);
        view.postDelayed(runnable, INDICATOR_DISAPPEAR_DELAY);
    }

    /**
     * 恢复视图透明度和缩放比例
     */
    public static void resetViewStatus(View view) {
        // Null input is ignored. The appear completion listeners call this so the view ends with
        // scale and alpha set to exactly 1.
        if (view != null) {
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(1);
        }
    }

    /**
     * Unlike the other grid and carousel helpers, this one returns early with a debug log when the
     * view is null.
     */
    public static void startAppGrid3x3AppearAnimation(final String parentName, final View appGrid) {
        if (appGrid == null) {
            Log.d(TAG, "startAppGrid3x3AppearAnimation: view is null.");
            return;
        }
        // Cancels any transition still running on the grid, such as a disappear in progress,
        // before the new one starts.
        Folme.clean(appGrid);
        AnimState fromState = new AnimState();
        fromState.add(ViewProperty.SCALE_X, 0.95).add(ViewProperty.SCALE_Y, 0.95).add(ViewProperty.ALPHA, 0);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.SCALE_X, 1f).add(ViewProperty.SCALE_Y, 1f).add(ViewProperty.ALPHA, 1);
        // Both scale axes share one ease style and alpha gets its own; setDelay(100) holds the
        // whole transition back before it begins.
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 200), new float[0])
                .setDelay(100);
        animConfig.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener("AppGrid3x3Appear" + parentName, new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "startAppGrid3x3AppearAnimation end");
                resetViewStatus(appGrid);
            }
        }));
        // setTo applies the start state immediately, so the grid jumps to 0.95 scale and zero
        // alpha even if it was visible, then animates to full scale and opacity.
        Folme.useAt(appGrid).state().setTo(fromState).to(toState, animConfig);
    }

    /**
     * No start state is set, so the shrink and fade run from the grid's current values; an appear
     * interrupted at alpha 0.4, for example, fades out from 0.4. The runnable runs from the
     * completion listener, not here.
     */
    public static void startAppGrid3x3DisappearAnimation(final String parentName, View appGrid, Runnable runnable) {
        Folme.clean(appGrid);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.SCALE_X, 0.95).add(ViewProperty.SCALE_Y, 0.95).add(ViewProperty.ALPHA, 0);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100));
        animConfig.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener("startAppGrid3x3DisappearAnimation" + parentName, runnable));
        Folme.useAt(appGrid).state().to(toState, animConfig);
    }

    /**
     * Same flow as the 3x3 appear, but it starts from 0.98 scale, a smaller jump, and tags its
     * listener with parentName alone.
     */
    private static void startAppGrid5x2AppearAnimation(final String parentName, final View appGrid) {
        Folme.clean(appGrid);
        AnimState fromState = new AnimState();
        fromState.add(ViewProperty.SCALE_X, 0.98).add(ViewProperty.SCALE_Y, 0.98).add(ViewProperty.ALPHA, 0);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.SCALE_X, 1f).add(ViewProperty.SCALE_Y, 1f).add(ViewProperty.ALPHA, 1);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 200), new float[0])
                .setDelay(100);
        animConfig.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener(parentName, new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "startAppGrid5x2AppearAnimation end");
                resetViewStatus(appGrid);
            }
        }));
        Folme.useAt(appGrid).state().setTo(fromState).to(toState, animConfig);
    }

    /**
     * Mirror of the 5x2 appear: shrinks to 0.98 and fades to zero from the current values, then
     * the completion listener runs the runnable.
     */
    private static void startAppGrid5x2DisappearAnimation(final String parentName, View appGrid, Runnable runnable) {
        Folme.clean(appGrid);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.SCALE_X, 0.98).add(ViewProperty.SCALE_Y, 0.98).add(ViewProperty.ALPHA, 0);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100));
        animConfig.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener(parentName, runnable));
        Folme.useAt(appGrid).state().to(toState, animConfig);
    }

    /**
     * The carousel starts from half size, a much larger scale change than either grid, and its
     * scale ease style gets different arguments.
     */
    private static void startCarouselAppearAnimation(String parentName, View carousel) {
        Folme.clean(carousel);
        AnimState fromState = new AnimState();
        fromState.add(ViewProperty.SCALE_X, 0.5f).add(ViewProperty.SCALE_Y, 0.5f).add(ViewProperty.ALPHA, 0);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.SCALE_X, 1f).add(ViewProperty.SCALE_Y, 1f).add(ViewProperty.ALPHA, 1);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.7f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.7f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 200), new float[0])
                .setDelay(100);
        animConfig.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener("CarouselAppearAnimation" + parentName, () -> {
            Log.i(TAG, "carousel appear complete");
            resetViewStatus(carousel);
        }));
        Folme.useAt(carousel).state().setTo(fromState).to(toState, animConfig);
    }

    /**
     * carousel 轮播 disappear 动画
     */
    private static void startCarouselDisappearAnimation(View carousel, Runnable runnable) {
        Folme.clean(carousel);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.SCALE_X, 0.5f).add(ViewProperty.SCALE_Y, 0.5f).add(ViewProperty.ALPHA, 0);
        AnimConfig animConfig = new AnimConfig()
                .setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100));
        // A null runnable adds no listener at all; startDeliveryLayoutDisappearAnimation passes
        // null whenever a grid is present, so the callback fires once.
        if (runnable != null) {
            animConfig.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener(runnable));
        }
        Folme.useAt(carousel).state().to(toState, animConfig);
    }

    /**
     * The default layout is the grid alone, in its 5x2 form.
     */
    public static void startDefaultLayoutAppearAnimation(final String parentName, View appGrid) {
        startAppGrid5x2AppearAnimation(parentName, appGrid);
    }

    public static void startDefaultLayoutDisappearAnimation(final String parentName, View appGrid, Runnable runnable) {
        startAppGrid5x2DisappearAnimation(parentName, appGrid, runnable);
    }

    /**
     * Carousel and indicator are both animated unconditionally here; the grid is optional and,
     * when present, appears in its 3x3 form alongside them.
     */
    public static void startDeliveryLayoutAppearAnimation(final String parentName, View carousel, View indicator, View appGrid) {
        startCarouselAppearAnimation(parentName, carousel);
        startIndicatorAppearAnimation(indicator);
        if (appGrid != null) {
            startAppGrid3x3AppearAnimation(parentName, appGrid);
        }
    }

    public static void startDeliveryLayoutDisappearAnimation(final String parentName, View carousel, View indicator, View appGrid, Runnable runnable) {
        // A null appGrid gives the carousel the runnable; a non-null appGrid gives it null.
        startCarouselDisappearAnimation(carousel, appGrid == null ? runnable : null);
        // Passes 100 as the alpha ease argument, half the 200 used by
        // startIndicatorDisappearAnimationNormal.
        startIndicatorDisappearAnimation(indicator, 100f);
        if (appGrid != null) {
            // With a grid, the runnable is attached to the grid's completion only.
            startAppGrid3x3DisappearAnimation(parentName, appGrid, runnable);
        }
    }

    /**
     * 轮播指示小点渐入动画
     */
    private static void startIndicatorAppearAnimation(View indicator) {
        Folme.clean(indicator);
        AnimState fromState = new AnimState();
        fromState.add(ViewProperty.ALPHA, 0);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.ALPHA, 1);
        AnimConfig animConfig = new AnimConfig().setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 400), new float[0])
                .setDelay(100);
        // The indicator is snapped to alpha 0 before fading in, so calling this on a visible
        // indicator would make it blink.
        Folme.useAt(indicator).state().setTo(fromState).to(toState, animConfig);
    }

    /**
     * 轮播指示小点渐入动画
     */
    public static void startIndicatorAppearAnimationNormal(View indicator) {
        // Exact float comparison: only a fully opaque indicator is skipped; one caught mid-fade
        // at, say, 0.6 is set back to 0 by the helper and faded in again.
        if (indicator.getAlpha() == 1f) {
            return;
        }
        startIndicatorAppearAnimation(indicator);
    }

    /**
     * 轮播指示小点渐隐动画
     */
    private static void startIndicatorDisappearAnimation(View indicator, float duration) {
        Folme.clean(indicator);
        AnimState toState = new AnimState();
        toState.add(ViewProperty.ALPHA, 0);
        AnimConfig animConfig = new AnimConfig().setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, duration), new float[0]);
        // Fades from the indicator's current alpha and attaches no completion listener.
        Folme.useAt(indicator).state().to(toState, animConfig);
    }

    /**
     * 轮播指示小点渐隐动画
     */
    public static void startIndicatorDisappearAnimationNormal(View indicator) {
        // Only a fully opaque indicator starts fading; one already partly faded, at 0.5 for
        // instance, is left alone, so a running fade-out is not cleaned and restarted.
        if (indicator.getAlpha() != 1f) {
            return;
        }
        startIndicatorDisappearAnimation(indicator, 200f);
    }
}
