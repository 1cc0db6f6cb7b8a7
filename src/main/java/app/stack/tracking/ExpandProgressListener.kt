package app.stack.tracking

import android.animation.ValueAnimator
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer

/**
 * Forwards the animated progress value to the expand layer.
 */
internal class ExpandProgressListener(val layer: StackExpandLayer) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast assumes a float animator such as ofFloat; other value types throw
        // ClassCastException.
        val progress = animation.animatedValue as Float
        layer.setProgress(progress)
    }
}
