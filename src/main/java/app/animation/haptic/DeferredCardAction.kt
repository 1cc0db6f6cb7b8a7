/*
 * Runs a deferred action chosen by mode. Mode 0 treats target as VibrationHaptics and performs
 * feedback code 214 on its helper. Any other mode treats target as RecommendCardView and queries
 * ThemeCtaCache with the card's context.
 */
package app.animation.haptic

import com.miui.personalassistant.homepage.recommend.view.RecommendCardView
import settings.ThemeCtaCache

class DeferredCardAction(
    private val target: Any,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> (target as VibrationHaptics).hapticHelper.performHapticFeedback(214)
            else -> {
                val card = target as RecommendCardView
                RecommendCardView.INITIAL_VALUE
                ThemeCtaCache.requiresThemeAppCtaAllowed(card.getContext())
            }
        }
    }
}
