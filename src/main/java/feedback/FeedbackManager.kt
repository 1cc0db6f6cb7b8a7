package feedback

import android.view.HapticFeedbackConstants
import android.view.View

/** The haptic answers of the home page's touch gestures. */
class FeedbackManager private constructor() {

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { FeedbackManager() }

        @JvmStatic
        fun getInstance(): FeedbackManager = instance
    }

    /** The buzz of a long press that picks [view] up. */
    fun performLongPressFeedback(view: View) {
        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }
}
