/*
 * Fades and scales the parts of a medium-size layout in and out with Folme animations. The public
 * methods group private per-view animations: the delivery layout is a carousel, an indicator and a
 * 3x3 app grid, and the default layout is a single 5x2 app grid. Each private method first clears
 * Folme animations on its view. Appear methods snap the view to a shrunk, transparent state and
 * then animate it to full size and full opacity. Disappear methods animate from the view's current
 * values back to that shrunk, transparent state, and only the app grid variants report completion
 * through a caller-supplied runnable.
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

public class MediumLayoutAnimation {
    /**
     * Scale starts at 0.95 and alpha at 0, then both reach 1; scale and alpha get separate ease
     * styles, so they can finish at different times.
     */
    private static void startAppGrid3x3AppearAnimation(View view) {
        // Clearing first keeps an earlier transition on this view from running alongside the new
        // one, for example a disappear that is still playing when appear is called.
        Folme.clean(view);
        AnimState startState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.95)
                .add(ViewProperty.SCALE_Y, 0.95)
                .add(ViewProperty.ALPHA, 0.0);
        AnimState endState = new AnimState().add(ViewProperty.SCALE_X, 1.0)
                .add(ViewProperty.SCALE_Y, 1.0)
                .add(ViewProperty.ALPHA, 1.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 200));
        // setTo applies the start values immediately and to() then animates from them, so the view
        // never shows a full-size frame before the animation begins.
        Folme.useAt(view)
                .state()
                .setTo(startState)
                .to(endState, DEFAULT_CONFIG);
    }

    /**
     * There is no setTo here, so the animation starts from whatever scale and alpha the view has
     * now, including values left partway through an appear.
     */
    private static void startAppGrid3x3DisappearAnimation(View view, Runnable completeCallback) {
        Folme.clean(view);
        AnimState startState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.95)
                .add(ViewProperty.SCALE_Y, 0.95)
                .add(ViewProperty.ALPHA, 0.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        // Alpha uses 100 as its second style argument here, against 200 in the appear variant. The
        // completion listener carries completeCallback, which is how the caller learns the grid
        // has finished hiding.
        DEFAULT_CONFIG.setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100))
                .addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener(completeCallback));
        Folme.useAt(view)
                .state()
                .to(startState, DEFAULT_CONFIG);
    }


    /**
     * Same sequence as the 3x3 appear, but the start scale is 0.98, so the grid shrinks less: it
     * grows by 2% instead of 5%.
     */
    private static void startAppGrid5x2AppearAnimation(View view) {
        Folme.clean(view);
        AnimState startState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.98)
                .add(ViewProperty.SCALE_Y, 0.98)
                .add(ViewProperty.ALPHA, 0.0);
        AnimState endState = new AnimState().add(ViewProperty.SCALE_X, 1.0)
                .add(ViewProperty.SCALE_Y, 1.0)
                .add(ViewProperty.ALPHA, 1.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 200));
        Folme.useAt(view)
                .state()
                .setTo(startState)
                .to(endState, DEFAULT_CONFIG);
    }

    /**
     * Mirrors the 5x2 appear: the view animates from its current values to scale 0.98 and alpha 0,
     * then runs completeCallback through the completion listener.
     */
    private static void startAppGrid5x2DisappearAnimation(View view, Runnable completeCallback) {
        Folme.clean(view);
        AnimState startState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.98)
                .add(ViewProperty.SCALE_Y, 0.98)
                .add(ViewProperty.ALPHA, 0.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100))
                .addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener(completeCallback));
        Folme.useAt(view)
                .state()
                .to(startState, DEFAULT_CONFIG);
    }


    /**
     * Uses a much deeper scale change than the grids, from 0.5 up to 1, and its scale springs take
     * 0.7f where the grids use 0.95f.
     */
    private static void startCarouselAppearAnimation(View view) {
        Folme.clean(view);
        AnimState startState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.5)
                .add(ViewProperty.SCALE_Y, 0.5)
                .add(ViewProperty.ALPHA, 0.0);
        AnimState endState = new AnimState()
                .add(ViewProperty.SCALE_X, 1.0)
                .add(ViewProperty.SCALE_Y, 1.0)
                .add(ViewProperty.ALPHA, 1.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.7f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.7f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 200));

        // This listener only writes a log line when the carousel finishes; nothing else waits for
        // it.
        DEFAULT_CONFIG.addListeners(SimpleFolmeTransitionListeners.createOnCompleteListener(() -> {
            Log.i("wxp", "carousel appear complete");
        }));

        Folme.useAt(view)
                .state()
                .setTo(startState)
                .to(endState, DEFAULT_CONFIG);
    }

    /**
     * The carousel returns to scale 0.5 and alpha 0 using the 0.95f scale style that the grids
     * use, not the 0.7f style of its own appear, and it has no completion listener.
     */
    private static void startCarouselDisappearAnimation(View view) {
        Folme.clean(view);
        AnimState startState = new AnimState()
                .add(ViewProperty.SCALE_X, 0.5)
                .add(ViewProperty.SCALE_Y, 0.5)
                .add(ViewProperty.ALPHA, 0.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.SCALE_X, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.SCALE_Y, EaseManager.getStyle(-2, 0.95f, 0.38f))
                .setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100));
        Folme.useAt(view)
                .state()
                .to(startState, DEFAULT_CONFIG);
    }



    /**
     * All three animations start in this one call and none waits for another, so the carousel,
     * indicator and grid animate at the same time.
     */
    public static void startDeliveryLayoutAppearAnimation(View carouselView, View indicatorView, View appGridView) {
        startCarouselAppearAnimation(carouselView);
        startIndicatorAppearAnimation(indicatorView);
        startAppGrid3x3AppearAnimation(appGridView);
    }

    /**
     * Only alpha changes for the indicator, from 0 to 1 with 400 as the style argument, so it
     * fades in without any scaling.
     */
    private static void startIndicatorAppearAnimation(View indicatorView) {
        Folme.clean(indicatorView);
        AnimState startState = new AnimState().add(ViewProperty.ALPHA, 0.0);
        AnimState endState = new AnimState().add(ViewProperty.ALPHA, 1.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 400));
        Folme.useAt(indicatorView)
                .state()
                .setTo(startState)
                .to(endState, DEFAULT_CONFIG);
    }

    /**
     * Fades the indicator from its current alpha to 0 with 100 as the style argument, and reports
     * no completion.
     */
    private static void startIndicatorDisappearAnimation(View indicatorView) {
        Folme.clean(indicatorView);
        AnimState startState = new AnimState().add(ViewProperty.ALPHA, 0.0);
        AnimConfig DEFAULT_CONFIG = new AnimConfig();
        DEFAULT_CONFIG.setSpecial(ViewProperty.ALPHA, EaseManager.getStyle(15, 100));
        Folme.useAt(indicatorView)
                .state()
                .to(startState, DEFAULT_CONFIG);
    }

    /**
     * onFinishRunnable is attached only to the app grid's animation. The carousel and indicator
     * have no listener, so the runnable can run while they are still fading.
     */
    public static void startDeliveryLayoutDisappearAnimation(View carouselView, View indicatorView,
            View appGridView, Runnable onFinishRunnable) {
        startCarouselDisappearAnimation(carouselView);
        startIndicatorDisappearAnimation(indicatorView);
        startAppGrid3x3DisappearAnimation(appGridView, onFinishRunnable);
    }

    /**
     * Default layout appear is just the 5x2 grid animation on the single given view.
     */
    public static void startDefaultLayoutAppearAnimation(View view) {
        startAppGrid5x2AppearAnimation(view);
    }

    /**
     * Passes onFinishRunnable through to the 5x2 grid disappear, which runs it through its
     * completion listener.
     */
    public static void startDefaultLayoutDisappearAnimation(View view, Runnable onFinishRunnable) {
        startAppGrid5x2DisappearAnimation(view,onFinishRunnable);
    }
}
