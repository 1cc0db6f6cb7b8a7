/*
 * Completes a menu dismiss animation for a HyperWidgetMenuView: a normal end restores the plain
 * container style, marks the menu Hidden and unapplied, removes it from its parent and runs the
 * dismissed callback.
 */
package com.miui.personalassistant.homepage.shortcut

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Trace
import android.view.ViewGroup

/**
 * Dismiss listener with [animating] guard against stale [onAnimationEnd].
 */
class HyperWidgetMenuDismissListener(
    private val menuView: HyperWidgetMenuView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // An Animator calls onAnimationEnd after onAnimationCancel too, so the animating flag set
        // on cancel makes that call skip hiding and removal.
        if (menuView.animating) return
        Trace.beginSection("PA#HWM#dismissEnd")
        HyperWidgetMenuView.applyPlainStyle(menuView.menuContainer)
        menuView.menuState = HyperWidgetMenuView.MenuState.Hidden
        menuView.applied = false
        (menuView.parent as? ViewGroup)?.removeView(menuView)
        menuView.onMenuDismissedCallback?.invoke()
        Trace.endSection()
    }

    override fun onAnimationCancel(animation: Animator) {
        Trace.beginSection("PA#HWM#dismissCancel")
        menuView.animating = true
        HyperWidgetMenuView.applyPlainStyle(menuView.menuContainer)
        menuView.applied = false
        Trace.endSection()
    }
}
