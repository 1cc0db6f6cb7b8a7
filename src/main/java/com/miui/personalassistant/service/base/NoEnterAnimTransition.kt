/*
 * PreviewEnterAnimator variant whose startAnimationWhenEnter and shouldAnimate both return false,
 * so callers that check the flag skip it, while a direct performEnterAnimation call still runs the
 * parent's full animation.
 */
package com.miui.personalassistant.service.base

import android.graphics.Rect
import android.view.View
import miuix.animation.listener.TransitionListener

class NoEnterAnimTransition(
    exitAnimListener: TransitionListener,
    enterAnimListener: TransitionListener
) : PreviewEnterAnimator(exitAnimListener, enterAnimListener) {

    override fun startAnimationWhenEnter() = false

    override fun shouldAnimate() = false

    override fun performEnterAnimation(containerView: View, contentView: View, rect: Rect?) {
        super.performEnterAnimation(containerView, contentView, rect)
    }

}
