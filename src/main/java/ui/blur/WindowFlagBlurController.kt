/*
 * Blurs through the window's blur-behind flag and the ratio set by WindowBlurHelper.
 */
package ui.blur

import android.view.WindowManager

/**
 * 窗口参数的模糊
 */
class WindowFlagBlurController : BlurController() {
    var isBlurred = false

    override fun setBlurRatio(alpha: Float) {
        // Ratio changes are applied whether or not blur is enabled.
        val activity = getActivity() ?: return
        WindowBlurHelper.setWindowBlurRatio(activity.window, alpha)
    }

    override fun setBlurEnabled(enabled: Boolean) {
        val activity = getActivity() ?: return
        if (enabled) {
            // Enabling is skipped when blur is already on, but disabling always clears the flag
            // and sets ratio 0.
            if (isBlurred) return
            activity.window.setFlags(
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
            )
            // A ratio of 1 gives the helper's full radius, e.g. 100 on Android 14 and later.
            WindowBlurHelper.setWindowBlurRatio(activity.window, 1f)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
            WindowBlurHelper.setWindowBlurRatio(activity.window, 0f)
        }
        isBlurred = enabled
    }
}
