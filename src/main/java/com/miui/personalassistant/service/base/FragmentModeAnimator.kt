/*
 * Switches a fragment between preview and normal mode. Nothing happens unless the fragment
 * implements PreviewModeListener. applyConfiguration forwards a configuration change to the
 * matching transition method, and animateModeChange sets up the chosen mode and brings animTarget
 * into view.
 */
package com.miui.personalassistant.service.base

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.Fragment
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

/**
 * Fragment 模式动画处理器
 */
class FragmentModeAnimator(val bindFragment: Fragment) {

    fun applyConfiguration(isPreviewMode: Boolean, newConfig: Configuration) {
        // Does nothing for fragments that don't implement PreviewModeListener; animateModeChange
        // does the same.
        if (bindFragment !is PreviewModeListener) return
        // When isPreviewMode is true, the fragment moves from preview to normal mode; when it is
        // false, it moves the opposite way.
        if (isPreviewMode) {
            bindFragment.fromPreviewToNormalMode(newConfig)
        } else {
            bindFragment.fromNormalToPreviewMode(newConfig)
        }
    }

    /**
     * In preview mode, the animation is handed to the hosting activity, but only if that activity
     * is an EnterAnimationCallback that asks for it. animTarget's parent is passed as the
     * container. In normal mode, animTarget fades from 0 to full alpha after a 100 ms delay.
     * animTarget must be non-null on both of these paths.
     */
    fun animateModeChange(animTarget: View?, usePreviewMode: Boolean) {
        if (bindFragment !is PreviewModeListener) return
        if (usePreviewMode) {
            bindFragment.setupOnPreviewMode()
            (bindFragment.activity as? EnterAnimationCallback)?.apply {
                if (startAnimationWhenEnter()) {
                    performEnterAnimation(animTarget!!.parent as View, animTarget, null)
                }
            }
        } else {
            bindFragment.setupOnNormalMode()
            animTarget!!.alpha = 0f
            val animState = AnimState().add(ViewProperty.ALPHA, 1.0)
            val ease = EaseManager.getStyle(-2, 0.9f, 0.2f)
            val animConfig = animState.config.setSpecial(ViewProperty.ALPHA, ease).apply {
                delay = 100L
            }
            Folme.useAt(animTarget).state().to(animState, animConfig)
        }
    }
}
