package pickeranim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.MutableLiveData

/**
 * Slides a picker page in from the bottom edge and out to it, and reports every step on
 * [slideEventLiveData] so the page can fade its background and finish once the exit is done.
 */
class PickerAnimationHelper {
    val slideEventLiveData = MutableLiveData<SlideEvent>()

    private var animator: ValueAnimator? = null

    fun startEnterAnim(view: View?) = slide(view, true)

    fun startExitAnim(view: View?) = slide(view, false)

    private fun slide(view: View?, isEnter: Boolean) {
        animator?.cancel()
        slideEventLiveData.value = SlideEvent(AnimState.Started, isEnter, 0f)
        if (view == null) {
            // Nothing to move: the slide is over at once.
            slideEventLiveData.value = SlideEvent(AnimState.Finished, isEnter, 1f)
            return
        }
        val distance = (if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels).toFloat()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val progress = it.animatedValue as Float
                view.translationY = if (isEnter) (1 - progress) * distance else progress * distance
                slideEventLiveData.value = SlideEvent(AnimState.Running, isEnter, progress)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    view.translationY = if (isEnter) 0f else distance
                    slideEventLiveData.value = SlideEvent(AnimState.Finished, isEnter, 1f)
                }
            })
            start()
        }
    }

    companion object {
        private const val DURATION = 300L
    }
}
