/*
 * Packs three unrelated deferred actions into one Runnable, with an integer mode fixed at
 * construction choosing which one runs. The target is stored untyped and cast inside run() to the
 * type that mode expects, so the constructor's target and mode must be passed as a matching pair.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView;

import miuix.appcompat.internal.view.menu.action.EndActionMenuItemView;
import miuix.appcompat.widget.BadgeDrawable;

public final class DelegateRunnable implements Runnable {
    public final Object target;

    public final int mode;

    @Override
    public final void run() {
        // Mode 0 passes the target to the search delegate's completion routine, mode 1 fires the
        // web loading view's timeout listener, and every other value takes the badge path; a
        // target of the wrong type fails with a ClassCastException when run.
        switch (mode) {
            case 0: {
                PickerSearchResultDelegate.runSearchAllCompletedLambda((PickerSearchResultDelegate) this.target);
                break;
            }
            case 1: {
                final WebViewLoadingView.LoadTimeOutListener listener = ((WebViewLoadingView) this.target).loadTimeOutListener;
                // The timeout listener may be unset, and then the timeout is dropped without
                // effect.
                if (listener != null) {
                    listener.onLoadTimeOut();
                }
                break;
            }
            default: {
                BadgeDrawable badgeDrawables = ((EndActionMenuItemView) this.target).a.l;
                if (badgeDrawables != null) {
                    Drawable drawable = badgeDrawables.a_5;
                    // Nothing is animated unless both the drawable and f are present; break leaves
                    // the switch having done nothing.
                    if (drawable == null || badgeDrawables.f == null) {
                        break;
                    }
                    // Animates alpha from its current value up to 255 over 200 ms; a drawable at 0
                    // covers the full range, one at 200 only the last 55 steps.
                    ValueAnimator animator = ValueAnimator.ofInt(drawable.getAlpha(), 255);
                    animator.setDuration(200L);
                    animator.addUpdateListener(new miuix.appcompat.widget.a_2(badgeDrawables));
                    animator.start();
                }
            }
        }
    }

    public DelegateRunnable(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }
}
