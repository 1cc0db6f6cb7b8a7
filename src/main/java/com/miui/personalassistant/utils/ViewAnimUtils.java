/*
 * Provides Folme-based view animations: a fade in, press feedback setup and release, parent clip
 * disabling, and a start offset for widgets based on their position on screen. Touch styles come
 * from Folme.useAt(view).touch(), are tinted by dark mode and are installed as the view's touch
 * listener. Setting another touch listener therefore replaces them, and releaseTouchStyle removes
 * them.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.miui.personalassistant.R;
import com.miui.personalassistant.views.ShadowFrameLayout;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public final class ViewAnimUtils {
    public static boolean enabled;

    public static void animateIn(@NonNull View view) {
        // Alpha is forced to 0 first, so the state animation always starts from fully transparent
        // and ends at 1.
        view.setAlpha(0.0f);
        ViewProperty viewProperty = ViewProperty.ALPHA;
        Folme.useAt(view).state().to(new AnimState().add(viewProperty, 1.0d), new AnimConfig[]{new AnimConfig().setSpecial(viewProperty, EaseManager.getStyle(-2, new float[]{1.0f, 0.4f}), new float[0])});
    }

    public static ITouchStyle setupTouchStyle(View view, float scale) {
        ITouchStyle touch = Folme.useAt(view).touch();
        // ShadowFrameLayout gets no tint. Other views get a white tint at alpha 0.05 in dark mode
        // and a black one otherwise.
        if (view instanceof ShadowFrameLayout) {
            touch.clearTintColor();
        }
        else if (DeviceUtils.isDarkMode()) {
            touch.setTint(0.05f, 1f, 1f, 1f);
        }
        else {
            touch.setTint(0.05f, 0f, 0f, 0f);
        }
        touch.setScale(scale);
        view.setOnTouchListener(new MotionForwardListener(touch));
        return touch;
    }

    public static ITouchStyle applyTouchStyle(View view, ITouchStyle iTouchStyle, float scale) {
        // Unlike setupTouchStyle, this reuses the given style and has no ShadowFrameLayout case.
        // It returns null when either argument is null.
        if (iTouchStyle == null || view == null) {
            return null;
        }
        if (DeviceUtils.isDarkMode()) {
            iTouchStyle.setTint(0.05f, 1f, 1f, 1f);
        }
        else {
            iTouchStyle.setTint(0.05f, 0f, 0f, 0f);
        }
        iTouchStyle.setScale(scale);
        view.setOnTouchListener(new SimpleTouchStyleListener(iTouchStyle));
        return iTouchStyle;
    }

    public static void setupTouchStyleOnMain(View view, float scale) {
        if (view == null) {
            return;
        }
        // Off the main thread the setup is posted to the view, so it runs later and its result is
        // not returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setupTouchStyle(view, scale);
        }
        else {
            view.post(() -> setupTouchStyle(view, scale));
        }
    }

    public static void releaseTouchStyle(View view) {
        try {
            ITouchStyle iTouchStyle = Folme.useAt(view).touch();
            iTouchStyle.setTouchUp();
            iTouchStyle.clean();
            view.setOnTouchListener(null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Same as releaseTouchStyle. */
    public static void clearTouchStyle(View view) {
        releaseTouchStyle(view);
    }

    public static boolean isFiniteFloat(float value) {
        // Infinities fail this range test and NaN fails the last check. Only finite values,
        // including both extremes, return true.
        if (value < -3.4028235E38f || value > Float.MAX_VALUE) {
            return false;
        }
        if ((value < -3.4028235E38f || value == Float.NEGATIVE_INFINITY) || value > Float.MAX_VALUE || value == Float.POSITIVE_INFINITY) {
            return false;
        }
        return !Float.isNaN(value);
    }

    public static void enableParentClipping(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            Object tag = parentViewGroup.getTag(R.id.parent_clip_tag);
            // The tag marks parents already handled, so the walk up stops at the first marked
            // ancestor and changes each parent only once.
            if ((tag instanceof Boolean) && ((Boolean) tag)) {
                return;
            }
            parentViewGroup.setTag(R.id.parent_clip_tag, Boolean.TRUE);
            parentViewGroup.setClipChildren(false);
            enableParentClipping((View) parent);
            boolean debug = AppLogger.debugEnabled;
            Log.i("scrollAnimation", " setViewParent = " + view);
        }
    }

    // Moves a visible view's start X left, in proportion to its vertical position on the display.
    public static void adjustWidgetStartPosition(Context context, View view) {
        if (view != null) {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            int screenHeight = DeviceUtils.getRealDisplayHeight(context);
            // A display height of zero would make the ratio below divide by zero, so nothing is
            // set.
            if (screenHeight <= 0) {
                return;
            }
            // The view counts as visible when its bottom is at or below the window top and its top
            // is above the display height.
            boolean isVisibleChild = loc[1] + view.getHeight() >= 0 && loc[1] < screenHeight;
            boolean debug = AppLogger.debugEnabled;
            Log.i("scrollAnimation", "setWidgetStartX View = " + view + ",  x = " + view.getX());
            if (isVisibleChild && view.getTranslationX() >= 0) {
                // per is the view's centre height as a share of the display. For example, top 500,
                // height 200 and display 2000 give (500 + 100) / 2000 = 0.3. Folme.valueFromPer
                // maps that between -0.3 and -2.0, and the result is scaled by the display height.
                float per = (float) (loc[1] + view.getHeight() / 2) / screenHeight;
                float startx = Folme.valueFromPer(per, -0.3f, -2.0f) * screenHeight;
                Folme.useAt(view).state().setTo(new AnimState("startState").add(ViewProperty.TRANSLATION_X, startx));
            }
        }
    }
}
