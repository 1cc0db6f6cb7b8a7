/*
 * Selects the holder animation for a grid card by flags value, returning null with a logged
 * warning for any value other than 1.
 */
package com.miui.personalassistant.picker.animators

import android.util.Log
import cardanim.HolderAnimation
import com.miui.personalassistant.picker.cards.GridCard
import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener

class GridCardAnimationDispatcher(val gridCard: GridCard) {

    /**
     * Built on the first flags-1 request and reused on later calls, so one instance serves this
     * card.
     */
    private val holderAnimation = lazy {
        HolderAnimationImpl(gridCard)
    }

    var animationListener: CardListTransitionListener? = null

    fun getAnimation(flags: Int): HolderAnimation? {
        return when (flags) {
            1 -> {
                holderAnimation.value
            }
            else -> {
                val msg = "unsupported flags: $flags"
                Log.w(TAG, msg)
                null
            }
        }
    }

    companion object {
        private const val TAG = "GridCardAnimationDispatcher"
    }
}
