package anim

import android.view.View
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty

/**
 * Shows and hides a page's floating button (back to top, share): it grows from a smaller size while
 * fading in, or shrinks while fading out. The listener, when given, follows the animation (its tag
 * is TAG_SHOW or TAG_HIDE). A null view is left alone.
 */
object FabAnimUtils {
    const val TAG_SHOW = "FAB_SHOW"
    const val TAG_HIDE = "FAB_HIDE"
    private const val HIDDEN_SCALE = 0.6f

    @JvmStatic
    fun show(view: View?, listener: TransitionListener?) {
        view ?: return
        view.visibility = View.VISIBLE
        animate(view, AnimState(TAG_SHOW)
            .add(ViewProperty.ALPHA, 1f)
            .add(ViewProperty.SCALE_X, 1f)
            .add(ViewProperty.SCALE_Y, 1f), listener)
    }

    @JvmStatic
    fun hide(view: View?, listener: TransitionListener?) {
        view ?: return
        animate(view, AnimState(TAG_HIDE)
            .add(ViewProperty.ALPHA, 0f)
            .add(ViewProperty.SCALE_X, HIDDEN_SCALE)
            .add(ViewProperty.SCALE_Y, HIDDEN_SCALE), listener)
    }

    private fun animate(view: View, state: AnimState, listener: TransitionListener?) {
        val config = AnimConfig()
        if (listener != null) {
            config.addListeners(listener)
        }
        Folme.useAt(view).state().to(state, config)
    }
}
