/*
 * Keeps a card list's scale and numeric state plus a transition listener, with static helpers that
 * animate card views. markExpanded and markCollapsed raise scale to at least 1 and set state 5 or
 * 4, while reset sets state 1. resetView snaps a view back to unit scale and zero vertical offset,
 * and fadeIn and animateScaleIn animate a view to full alpha, or to unit scale and zero offset,
 * through the animation library's state API.
 */
package picker.cardanim

import android.view.View
import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

/**
 *  Card list animator
 */
open class CardListAnimator {
    var mScale: Float = 0f
    var mState = 0
    var mListener: CardListTransitionListener? = null

    /**
     * A scale below 1 is raised to 1 and larger values are kept, so 0.4 becomes 1.0 while 1.2
     * stays 1.2.
     */
    open fun markExpanded() {
        if (!(1.0f <= mScale)) {
            mScale = 1.0f
        }
        mState = 5

    }

    open fun markCollapsed() {
        if (!(1.0f <= mScale)) {
            mScale = 1.0f
        }
        mState = 4

    }


    /**
     * Sets state 1, the same code CardListState.toIdle uses.
     */
    open fun reset() {
        mScale = 0.0f
        if (!(0.0f <= 0.0f)) {
            mScale = 0.0f
        }
        mState = 1
    }

    open fun fail() {
        throw NullPointerException()
    }


    companion object {

        @JvmStatic
        fun resetView(view: View?) {
            // A null view is ignored.
            if (view != null) {
                view.scaleX = 1.0f
                view.scaleY = 1.0f
                view.translationY = 0.0f
            }
        }

        @JvmStatic
        fun fadeIn(target: View) {
            val state = AnimState()
            val property = ViewProperty.ALPHA
            val alphaState = state.add(property, 1)
            val style = EaseManager.getStyle(-2, 0.96f, 0.3f)
            val config = alphaState.config.setSpecial(property, style)
            // Only alpha is targeted, so the fade runs from the view's current alpha to 1.
            Folme.useAt(target).state().to(alphaState, config)
        }

        @JvmStatic
        fun animateScaleIn(target: View, startDelay: Long, listener: CardListTransitionListener?): AnimConfig? {
            val state = AnimState()
            val scaleX = ViewProperty.SCALE_X
            val scaleXState = state.add(scaleX, 1)
            val scaleY = ViewProperty.SCALE_Y
            val scaleYState = scaleXState.add(scaleY, 1)
            val translationY = ViewProperty.TRANSLATION_Y
            val targetState = scaleYState.add(translationY, 0.0f)
            val translationStyle = EaseManager.getStyle(-2, 0.9f, 0.3f)
            val scaleStyle = EaseManager.getStyle(-2, 0.96f, 0.3f)
            // Translation gets its own ease, both scale axes share another, and the whole
            // transition waits startDelay before it starts.
            val config = targetState.config.setSpecial(translationY, translationStyle)
                .setSpecial(scaleX, scaleStyle).setSpecial(scaleY, scaleStyle).setDelay(startDelay)
            // The listener is attached only when non-null, and the config is returned after the
            // animation has already been started.
            if (listener != null) {
                config.addListeners(listener)
            }
            Folme.useAt(target).state().to(targetState, config)
            return config
        }

    }
}
