package foldanim

import android.view.View
import miuix.animation.listener.TransitionListener

/**
 * Ends a travel card's fold animation: after unfolding ([wasFolded] true) the content stays and
 * the folded decorator goes; after folding the content goes and the decorator shows. Then
 * [onEnd] runs. A cancelled animation ends the same way.
 */
class FoldAnimationListener(
    private val onEnd: Runnable,
    private val wasFolded: Boolean,
    private val contentView: View,
    private val foldedDecorator: View
) : TransitionListener() {

    private var ended = false

    override fun onComplete(toTag: Any?) {
        finish()
    }

    override fun onCancel(toTag: Any?) {
        finish()
    }

    private fun finish() {
        if (ended) return
        ended = true
        if (wasFolded) {
            contentView.visibility = View.VISIBLE
            contentView.alpha = 1f
            foldedDecorator.visibility = View.GONE
        } else {
            contentView.visibility = View.GONE
            foldedDecorator.visibility = View.VISIBLE
            foldedDecorator.alpha = 1f
        }
        onEnd.run()
    }
}
