package app.cardanim

import android.view.View
import com.miui.personalassistant.utils.DeviceUtils2
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

object CardAnimator {
    @JvmStatic
    fun animateCardEntrance(target: View, listeners: List<TransitionListener>) {
        // Clear any existing animations on this target
        Folme.clean(target)

        // Target state: offset downward by screen height
        val startState = AnimState().add(
            ViewProperty.TRANSLATION_Y,
            DeviceUtils2.getRealDisplayHeight(target.getContext())
        )

        // Same ease style as the scanning line, differing only in the last value.
        val animConfig = AnimConfig().setEase(EaseManager.getStyle(-2, 0.9f, 0.45f))
        // Add any additional listeners
        for (listener in listeners) {
            // All listeners share this one config, so each receives this transition's events.
            animConfig.addListeners(listener)
        }

        // Animate to the target state
        Folme.useAt(target).state().to(startState, animConfig)
    }
}
