package foldanim

import android.view.View
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

/**
 * Fades of the home page's travel cards: showing and hiding a card, its title, and folding the
 * card's content into its folded decorator.
 */
object FoldAnimationHelper {

    private const val TITLE_DELAY = 100L

    /** The ease shared by the fold animations. */
    @JvmStatic
    fun createAnimConfig(): AnimConfig = AnimConfig().setEase(EaseManager.getStyle(-2, 0.8f, 0.25f))

    /**
     * Fades [view] in ([show]) or out; [listener], when given, hears the end of the fade. A null
     * view does nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun transitionAlpha(view: View?, show: Boolean, listener: TransitionListener? = null) {
        view ?: return
        val config = createAnimConfig()
        listener?.let { config.addListeners(it) }
        if (show) view.alpha = 0f
        Folme.useAt(view).state().to(AnimState().add(ViewProperty.ALPHA, if (show) 1f else 0f), config)
    }

    /** Like [transitionAlpha] for a card's title, which follows the card a little later. */
    @JvmStatic
    fun transitionTitleDelayed(titleView: View?, show: Boolean) {
        titleView ?: return
        val config = createAnimConfig().setDelay(TITLE_DELAY)
        if (show) titleView.alpha = 0f
        Folme.useAt(titleView).state().to(AnimState().add(ViewProperty.ALPHA, if (show) 1f else 0f), config)
    }

    /**
     * Unfolds ([wasFolded] true: the content fades in over the decorator) or folds (the content
     * fades out and the decorator in). [listener] settles the views when the fade ends.
     */
    @JvmStatic
    fun animateFold(contentView: View, wasFolded: Boolean, listener: FoldAnimationListener, foldedDecorator: View) {
        val config = createAnimConfig().addListeners(listener)
        if (wasFolded) {
            contentView.alpha = 0f
            contentView.visibility = View.VISIBLE
            Folme.useAt(contentView).state().to(AnimState().add(ViewProperty.ALPHA, 1f), config)
            Folme.useAt(foldedDecorator).state().to(AnimState().add(ViewProperty.ALPHA, 0f), createAnimConfig())
        } else {
            foldedDecorator.alpha = 0f
            foldedDecorator.visibility = View.VISIBLE
            Folme.useAt(contentView).state().to(AnimState().add(ViewProperty.ALPHA, 0f), config)
            Folme.useAt(foldedDecorator).state().to(AnimState().add(ViewProperty.ALPHA, 1f), createAnimConfig())
        }
    }
}
