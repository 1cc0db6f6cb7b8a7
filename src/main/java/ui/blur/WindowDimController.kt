/*
 * A fallback that dims instead of blurring: it sets a colored drawable as the window background
 * and varies the drawable's alpha. Nothing happens while enabled is false. The drawable is created
 * from the activity on first use and reused after that.
 */
package ui.blur

import android.graphics.drawable.ColorDrawable
import com.miui.personalassistant.R
import kotlin.math.min

/**
 * 无法模糊时候的 Dim
 */
class WindowDimController : BlurController() {
    var enabled = false

    /**
     * Tracks the last on/off state applied by setBlurEnabled; changes made by setBlurRatio are not
     * reflected here.
     */
    var dimmed = false
    var backgroundDrawable: ColorDrawable? = null

    override fun setBlurRatio(alpha: Float) {
        if (!enabled) return
        val activity = getActivity() ?: return
        if (backgroundDrawable == null) {
            backgroundDrawable =
                ColorDrawable(activity.getColor(R.color.pa_picker_window_background_color))
        }
        // Maps alpha 0..1 to 0..255 with clamping, e.g. 0.5 gives 127.
        backgroundDrawable?.alpha = min(255, (255 * alpha).toInt()).coerceAtLeast(0)
        activity.window.setBackgroundDrawable(backgroundDrawable)
    }

    override fun setBlurEnabled(enabled: Boolean) {
        if (!this.enabled) return
        if (dimmed == enabled) return
        val activity = getActivity() ?: return
        if (backgroundDrawable == null) {
            backgroundDrawable =
                ColorDrawable(activity.getColor(R.color.pa_picker_window_background_color))
        }
        // Fully opaque when enabled and fully transparent when disabled.
        backgroundDrawable?.alpha = if (enabled) 255 else 0
        activity.window.setBackgroundDrawable(backgroundDrawable)
        dimmed = enabled
    }
}
