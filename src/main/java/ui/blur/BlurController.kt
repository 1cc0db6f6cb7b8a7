/*
 * Base for the blur strategies, which hold the activity only weakly. getActivity returns null
 * before activityRef is set or after the activity is collected.
 */
package ui.blur

import java.lang.ref.WeakReference
import miuix.appcompat.app.AppCompatActivity

abstract class BlurController {
    var activityRef: WeakReference<AppCompatActivity>? = null

    fun getActivity(): AppCompatActivity? {
        return activityRef?.get()
    }

    abstract fun setBlurRatio(alpha: Float)

    abstract fun setBlurEnabled(enabled: Boolean)
}
