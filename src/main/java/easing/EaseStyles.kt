package easing

import miuix.animation.utils.EaseManager

/**
 * Ease curves the preview pages share.
 */
object EaseStyles {
    /** The preview container's slide up from below the screen: a spring that settles without overshoot. */
    @JvmField
    val SLIDE_UP_EASE: EaseManager.EaseStyle = EaseManager.getStyle(-2, 0.95f, 0.35f)
}
