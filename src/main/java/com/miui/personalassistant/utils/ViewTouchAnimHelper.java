/*
 * Folme-based view animation helpers: a fade-in, press feedback that tints and scales a view and
 * installs a touch listener to drive it, teardown of that feedback, turning off child clipping up
 * the parent chain, and a start offset for widgets based on their vertical screen position.
 * Feedback can be built fresh, applied to an existing touch style, or posted to the main thread
 * when requested from another thread. Tint colours follow the night-mode flag from DeviceUtils2.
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

public final class ViewTouchAnimHelper {
    private static final String TAG = "scrollAnimation";
    public static boolean enabled;

    public static void fadeIn(@NonNull View view) {
        // Alpha is set to 0 first, so the fade always starts fully transparent even if the view
        // was already showing.
        view.setAlpha(0f);
        AnimState startState = new AnimState();
        AnimState endState = startState.add(ViewProperty.ALPHA, 1.0);
        EaseManager.EaseStyle easeStyle = EaseManager.getStyle(-2, 1.0f, 0.4f);
        // The ease style is attached only to ALPHA, through setSpecial.
        AnimConfig animConfig = new AnimConfig().setSpecial(ViewProperty.ALPHA, easeStyle);
        Folme.useAt(view).state().to(endState, animConfig);
    }

    /**
     * 为指定的视图设置触摸反馈效果（着色与缩放）。
     *
     * @param anchor 触摸反馈将要应用的视图。
     * @param scale 按下时的缩放值。
     */
    public static ITouchStyle setupTouchFeedback(View anchor, float scale) {
        ITouchStyle touchAnim = Folme.useAt(anchor).touch();
        // A ShadowFrameLayout gets scale only, with its tint cleared. Other views get a light
        // white tint in night mode and a light black tint otherwise.
        if (anchor instanceof ShadowFrameLayout) {
            touchAnim.clearTintColor();
        } else {
            if (DeviceUtils2.isNightMode()) {
                touchAnim.setTint(0.05f, 1f, 1f, 1f);
            } else {
                touchAnim.setTint(0.05f, 0f, 0f, 0f);
            }
        }
        touchAnim.setScale(scale);

        // This replaces any earlier OnTouchListener on anchor.
        anchor.setOnTouchListener(new TouchStyleListener2(touchAnim));
        return touchAnim;
    }

    /**
     * Unlike setupTouchFeedback, this reuses the caller's touch style, never clears the tint for
     * ShadowFrameLayout, and installs a TouchStyleForwarder. A null argument returns null and
     * changes nothing.
     */
    public static ITouchStyle applyTouchFeedback(View anchor, ITouchStyle touchAnim, float scale) {
        if (touchAnim == null || anchor == null) {
            return null;
        }

        if (DeviceUtils2.isNightMode()) {
            touchAnim.setTint(0.05f, 1f, 1f, 1f);
        } else {
            touchAnim.setTint(0.05f, 0f, 0f, 0f);
        }
        touchAnim.setScale(scale);

        anchor.setOnTouchListener(new TouchStyleForwarder(touchAnim));
        return touchAnim;
    }

    public static void postTouchFeedback(View view, float scale) {
        if (view == null) {
            return;
        }
        // Off the main thread the setup is posted to the view's queue, so it runs later and the
        // touch style it creates is not returned to anyone.
        boolean isMainLooper = Looper.myLooper() == Looper.getMainLooper();
        if (isMainLooper) {
            setupTouchFeedback(view, scale);
        } else {
            view.post(() -> setupTouchFeedback(view, scale));
        }
    }

    public static void clearTouchFeedback(View view) {
        try {
            ITouchStyle touchStyle = Folme.useAt(view).touch();
            // Forcing the touch-up state first brings a pressed view back to its resting tint and
            // scale before the style is cleaned. Any exception is only printed.
            touchStyle.setTouchUp();
            touchStyle.clean();
            view.setOnTouchListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFiniteFloat(float v) {
        // 3.4028235E38f is Float.MAX_VALUE, so this is false for NaN and for both infinities;
        // every comparison with NaN is false.
        return v >= -3.4028235E38f && v <= 3.4028235E38f;
    }

    public static void enableParentClipping(View view) {
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) viewParent;

            Object tag = vg.getTag(R.id.parent_clip_tag);
            // The tag marks a parent as already handled. It stops the upward walk there, so
            // repeated calls don't redo the same ancestors.
            boolean tagged = (tag instanceof Boolean) && ((boolean) tag);
            if (tagged) {
                return;
            }
            vg.setTag(R.id.parent_clip_tag, true);
            boolean isClipChildren = false;
            vg.setClipChildren(isClipChildren);

            // The recursion climbs until it reaches a parent that is not a ViewGroup, such as the
            // view root, or one that is already tagged.
            enableParentClipping((View) viewParent);
            Log.i(TAG, " setViewParent = " + view);
        }
    }

    public static void updateWidgetStartTranslation(Context context, View view) {
        if (view == null) {
            return;
        }

        int[] location = new int[2];
        view.getLocationInWindow(location);

        int screenHeight = DeviceUtils2.getRealDisplayHeight(context);
        if (screenHeight <= 0) {
            return;
        }
        // A view counts as off-screen when its bottom is above the window's top edge or its top is
        // at or below the screen height.
        boolean isInvisible = (location[1] + view.getHeight()) < 0 || location[1] >= screenHeight;
        Log.i(TAG, "setWidgetStartX View = " + view + ",  x = " + view.getX());

        // Views that are off-screen or already shifted left (negative translationX) keep their
        // current position.
        if (!isInvisible && view.getTranslationX() >= 0f) {
            // The view's height is halved with integer division. For example, screenHeight 2000,
            // top 900 and height 201 give (900 + 100) / 2000 = 0.5; that fraction is mapped onto
            // the range -0.3 to -2 and multiplied by screenHeight.
            float fractionY = (location[1] + view.getHeight() / 2) / (float) screenHeight;
            final float FROM_VALUE = -0.3f;
            final float TO_VALUE = -2f;
            float translateFactor = Folme.valueFromPer(fractionY, FROM_VALUE, TO_VALUE);
            Folme.useAt(view).state().setTo(new AnimState("startState")
                    .add(ViewProperty.TRANSLATION_X, translateFactor * screenHeight));
        }
    }
}
