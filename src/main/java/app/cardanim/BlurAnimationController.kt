package app.cardanim

import android.content.Context
import androidx.appfunctions.internal.g_2
import com.miui.personalassistant.utils.DeviceUtils2
import ui.blur.BlurController

class BlurAnimationController(@JvmField val context: Context, @JvmField val blurController: BlurController) {

    /**
     * Update blur amount based on the current offset
     * @param initialOffset Value whose complement is applied while the offset lies within the screen
     * @param currentOffset Current offset value
     */
    fun updateBlurByOffset(initialOffset: Float, currentOffset: Int) {
        // Order matters: offsets at or above zero height give full blur, at or past display height
        // none. In between the ratio is 1 - initialOffset, e.g. 0.3 gives 0.7; a negative
        // initialOffset leaves the blur unchanged.
        when {
            currentOffset <= 0 -> applyBlur(1f) // Full blur
            currentOffset >= DeviceUtils2.getRealDisplayHeight(context) -> applyBlur(0f) // No blur
            initialOffset >= 0 -> applyBlur(1 - initialOffset)
        }
        g_2.b(currentOffset, "offsetY = ", "BlurAnimationController")
    }

    /**
     * Apply blur amount directly
     */
    fun applyBlur(amount: Float) {
        blurController.setBlurRatio(amount)
    }
}
