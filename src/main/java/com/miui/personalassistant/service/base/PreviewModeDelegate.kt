/*
 * Forwards configuration and preview-state changes to the bound fragment, and does nothing when
 * that fragment does not implement PreviewModeListener. Entering preview runs the fragment's own
 * setup, then asks its activity, if that activity is an EnterAnimationCallback that wants to
 * animate, to animate the card inside its parent. Leaving preview runs normal setup and fades the
 * card in with Folme.
 */
package com.miui.personalassistant.service.base

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.Fragment
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

class PreviewModeDelegate(val bindFragment: Fragment) {

    /**
     * A fromTo of true means preview to normal; false means normal to preview.
     */
    fun applyConfigurationMode(fromTo: Boolean, newConfig: Configuration) {
        bindFragment.let {
            if (it is PreviewModeListener) {
                if (fromTo) {
                    it.fromPreviewToNormalMode(newConfig)
                } else {
                    it.fromNormalToPreviewMode(newConfig)
                }
            }
        }
    }

    fun applyPreviewState(card: View?, isPreview: Boolean) {
        bindFragment.let {
            if (it is PreviewModeListener) {
                if (isPreview) {
                    it.setupOnPreviewMode()
                    val target = it.activity
                    // The card must be non-null with a View parent here, or the !! and cast throw;
                    // no rect is passed, so the animator gets null.
                    if (target is EnterAnimationCallback && (target as EnterAnimationCallback).startAnimationWhenEnter()) {
                        (target as EnterAnimationCallback).performEnterAnimation(
                            card!!.parent as View, card, null
                        )
                    }
                } else {

                    it.setupOnNormalMode()
                    // The card is hidden first, then faded to full alpha with its own ease after a
                    // 100 ms delay.
                    card!!.alpha = 0.0f
                    val stateAlphaShow = AnimState()
                    val property = ViewProperty.ALPHA
                    val config = stateAlphaShow.add(property, 1.0).config.setSpecial(
                        property,
                        EaseManager.getStyle(-2, 0.9f, 0.2f),
                        *floatArrayOf()
                    )
                        .apply {
                            delay = 100L
                        }


                    Folme.useAt(card).state()
                        .to(stateAlphaShow, config)
                }
            }
        }

    }
}
