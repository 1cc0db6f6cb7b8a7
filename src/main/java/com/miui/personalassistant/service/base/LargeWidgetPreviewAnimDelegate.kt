/*
 * Turns off the base PreviewEnterAnimation's enter-time and general animation checks by returning
 * false from both, while passing performEnterAnimation unchanged to the base with the same
 * container, content view and rect.
 */
package com.miui.personalassistant.service.base

import android.graphics.Rect
import android.view.View
import miuix.animation.listener.TransitionListener

class LargeWidgetPreviewAnimDelegate(
    exitAnimTransitionListener: TransitionListener,
    enterAnimTransitionListener: TransitionListener?
) : PreviewEnterAnimation(exitAnimTransitionListener, enterAnimTransitionListener) {
    override fun startAnimationWhenEnter(): Boolean {
        return false
    }

    override fun shouldAnimate(): Boolean {
        return false
    }

    override fun performEnterAnimation(
        containerView: View,
        contentView: View,
        rect: Rect?
    ) {
        super.performEnterAnimation(containerView, contentView, rect)
    }
}
