/*
 * Stateless transition callback: a forward transition plays the card entrance animation on the
 * target with the given listeners, while a reverse one skips animating and completes each listener
 * at once, passing this object; the transition id is unused.
 */
package com.miui.personalassistant.picker.fragment

import android.view.View
import app.cardanim.CardAnimator
import miuix.animation.listener.TransitionListener

object TransitionNotifier : TransitionCallback {
    override fun onAnimationForward(
        startAppearTransitionId: Int,
        target: View,
        listeners: List<TransitionListener>
    ) {
        CardAnimator.animateCardEntrance(target, listeners)
    }

    override fun onAnimationReverse(
        startAppearTransitionId: Int,
        target: View,
        listeners: List<TransitionListener>
    ) {
        listeners.forEach { it.onComplete(this) }
    }
}
