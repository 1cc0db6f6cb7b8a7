/*
 * Wraps the Folme animation library to give views a common press feedback and show/hide
 * transitions. The touch helpers configure a touch style with a tint that follows dark mode and a
 * 0.9 press scale. They then set a touch listener that forwards every MotionEvent to that style,
 * and return the style the listener drives. touchUp, show and hide take no style: they look the
 * view up again through Folme.useAt.
 */
package com.miui.personalassistant.utils;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.personalassistant.views.ShadowFrameLayout;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;

public class FolmeUtil {
    /**
     * Colour channel values passed after the alpha to setTint: 0 in light mode, 1 in dark mode.
     */
    private static final float TINT_LIGHT_ALPHA = 0f;
    private static final float TINT_DARK_ALPHA = 1.0f;
    private static final float DEFAULT_SCALE = 0.9f;
    /**
     * Tint alpha used by every overload that takes none from the caller.
     */
    private static final float DEFAULT_TINT_ALPHA = 0.05f;

    private FolmeUtil() {}

    public static void applyTouchDownSafely(View view) {
        applyTouchDownSafely(view, DEFAULT_TINT_ALPHA);
    }

    /**
     * A null view is ignored. Off the main thread the setup is posted to the view's queue so it
     * runs on the UI thread, which is why this variant returns nothing.
     */
    public static void applyTouchDownSafely(View view, float alpha) {
        if (view == null) {
            return;
        }
        if (Util.isMainThread()) {
            applyTouchDown(view, alpha);
        } else {
            view.post(() -> applyTouchDown(view, alpha));
        }
    }

    public static ITouchStyle applyTouchDown(View view) {
        return applyTouchDown(view, DEFAULT_TINT_ALPHA);
    }

    /**
     * Builds a style from Folme.useAt(view).touch() and replaces any OnTouchListener the view
     * already had, so a listener set earlier is lost.
     */
    public static ITouchStyle applyTouchDown(View view, float alpha) {
        final ITouchStyle touchStyle = Folme.useAt(view).touch();
        // ShadowFrameLayout views have their tint colour cleared before the tint below is applied.
        if (view instanceof ShadowFrameLayout) {
            touchStyle.clearTintColor();
        }
        if (Device.isDarkMode()) {
            touchStyle.setTint(alpha, TINT_DARK_ALPHA, TINT_DARK_ALPHA, TINT_DARK_ALPHA);
        } else {
            touchStyle.setTint(alpha, TINT_LIGHT_ALPHA, TINT_LIGHT_ALPHA, TINT_LIGHT_ALPHA);
        }
        touchStyle.setScale(DEFAULT_SCALE);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchStyle.onMotionEvent(event);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // and click listeners still run.
                return false;
            }
        });
        return touchStyle;
    }

    /**
     * Despite its name, this overload only delegates to applyTouchWithStyle with the default
     * alpha.
     */
    public static ITouchStyle applyTouchDown(View view, ITouchStyle touchStyle) {
        return applyTouchWithStyle(view, touchStyle, DEFAULT_TINT_ALPHA);
    }

    /**
     * Same setup as applyTouchDown, but on a style the caller supplies, such as one from
     * createTouchStyle. It returns null and changes nothing if either argument is null, and it
     * skips the ShadowFrameLayout tint clearing.
     */
    public static ITouchStyle applyTouchWithStyle(View view, ITouchStyle touchStyle, float tintAlpha) {
        if (touchStyle == null || view == null) {
            return null;
        }
        if (Device.isDarkMode()) {
            touchStyle.setTint(tintAlpha, TINT_DARK_ALPHA, TINT_DARK_ALPHA, TINT_DARK_ALPHA);
        } else {
            touchStyle.setTint(tintAlpha, TINT_LIGHT_ALPHA, TINT_LIGHT_ALPHA, TINT_LIGHT_ALPHA);
        }

        touchStyle.setScale(DEFAULT_SCALE);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchStyle.onMotionEvent(event);
                return false;
            }
        });
        return touchStyle;
    }

    public static ITouchStyle createTouchStyle(View itemView) {
        return Folme.useAt(itemView).touch();
    }

    public static void touchUp(View view) {
        if (view == null) {
            return;
        }
        Folme.useAt(view).touch().setTouchUp();
    }

    /**
     * Every finite float lies within plus or minus Float.MAX_VALUE, so 0.9f or -3f returns true at
     * the first test. Infinities fail that test and the infinity checks in the second. NaN fails
     * every comparison in the first test and is rejected by the isNaN check, so infinities and NaN
     * return false.
     */
    public static boolean isValidScale(float scale) {
        if (scale >= -Float.MAX_VALUE && scale <= Float.MAX_VALUE) {
            return true;
        }
        if (!(scale < -Float.MAX_VALUE) && scale != Float.NEGATIVE_INFINITY && !(scale > Float.MAX_VALUE)
                && scale != Float.POSITIVE_INFINITY) {
            return !Float.isNaN(scale);
        }
        return false;
    }

    public static void show(@NonNull View view) {
        if (view == null) {
            return;
        }
        // setHide first puts the view in the hidden state, so the show animation always starts
        // from hidden even if the view is already visible.
        Folme.useAt(view).visible().setHide().show();
    }

    /**
     * Starts from the shown state and animates to hidden. The listener rides on the AnimConfig,
     * and any exception from Folme is printed, not rethrown.
     */
    public static void hide(@NonNull View view, TransitionListener transitionListener) {
        if (view == null) {
            return;
        }
        try {
            Folme.useAt(view).visible().setShow().hide(new AnimConfig().addListeners(transitionListener));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
