/*
 * Horizontal slide TransitionCallback built on Folme: each hook first cleans pending animations on
 * the view, then builds a TRANSLATION_X state and an AnimConfig carrying the same ease and every
 * passed listener, and runs it.
 */
package com.miui.personalassistant.picker.fragment

import android.view.View
import com.miui.personalassistant.utils.DeviceUtils2
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

object SlideAnimationCallback : TransitionCallback {
    override fun onAnimationForward(index: Int, target: View, listeners: List<TransitionListener>) {
        Folme.clean(target)
        // A non-zero index moves the view to an x offset equal to its own width, while index 0
        // uses the real display width.
        val enterAnimState =
            AnimState().add(
                ViewProperty.TRANSLATION_X,
                if (index != 0) target.width else DeviceUtils2.getRealDisplayWidth(
                    target.context
                )
            )
        val transitionCfg =
            AnimConfig().apply {
                setEase(EaseManager.getStyle(-2, 0.9f, 0.4f))
                listeners.forEach { addListeners(it) }
            }
        Folme.useAt(target).state().to(enterAnimState, transitionCfg)
    }

    override fun onAnimationReverse(index: Int, target: View, listeners: List<TransitionListener>) {
        Folme.clean(target)
        val exitAnimState =
            AnimState().add(
                ViewProperty.TRANSLATION_X,
                if (index != 0) index else DeviceUtils2.getRealDisplayWidth(target.context)
            )
        val initStat = AnimState().add(ViewProperty.TRANSLATION_X, 0)
        val transitionCfg =
            AnimConfig().apply {
                setEase(
                    EaseManager.getStyle(
                        -2,
                        0.9f, 0.4f
                    )
                )
                listeners.forEach { addListeners(it) }
            }
        Folme.useAt(target).state().fromTo(exitAnimState, initStat, transitionCfg)
    }
}
