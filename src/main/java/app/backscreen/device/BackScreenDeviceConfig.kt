/*
 * Holds per-device numbers for a rear display: a fallback pixel size, camera area ratios and a
 * camera drawable, with four preset instances in the companion. adaptToDisplay scales a size by
 * the aspect ratio of the real display. That ratio is read through DisplayManager on every call.
 * When no usable metrics come back, it uses the preset's own fallback width-to-height ratio
 * instead.
 */
package app.backscreen.device

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import app.constants.ConstantsHolder
import com.miui.personalassistant.R
import kotlin.math.max
import kotlin.math.min

data class BackScreenDeviceConfig(
    val fallbackRearWidth: Int,
    val fallbackRearHeight: Int,
    val cameraContainerWidthRatio: Float,
    val cameraPaddingStartRatio: Float,
    val cameraPaddingTopRatio: Float,
    val cameraPaddingBottomRatio: Float,
    val detailCameraResource: Int,
) {
    /**
     * Divides size by the long-to-short side ratio and truncates toward zero. With the P2 fallback
     * ratio 976/596 ≈ 1.638, a size of 100 gives 61.05, which is returned as 61.
     */
    fun adaptToDisplay(size: Int, context: Context): Int {
        val displayFactor = (size.toFloat()) / getRealSlideRatio(context)
        return displayFactor.toInt()
    }

    private fun getRealSlideRatio(context: Context): Float {
        val dm = context.applicationContext.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        val displayMetrics = DisplayMetrics()
        // Display 1 is used when no positive display id is configured.
        dm?.getDisplay(ConstantsHolder.defaultDisplayId.takeIf { it > 0 } ?: 1)
            ?.getMetrics(displayMetrics)
        // The metrics stay at zero when the DisplayManager cast fails or no display has that id,
        // because getMetrics is then never called. Either case takes the fallback branch.
        return if (displayMetrics.widthPixels > 0 && displayMetrics.heightPixels > 0) {
            // Orientation is ignored: the longer side is always the numerator, so a ratio from
            // real metrics is at least 1.
            val width = max(displayMetrics.widthPixels, displayMetrics.heightPixels)
            val height = min(displayMetrics.widthPixels, displayMetrics.heightPixels)
            width.toFloat() / height.toFloat()
        } else {
            // This uses the preset's fixed pixel size, for example 912/596 ≈ 1.530 for Q5.
            fallbackRearWidth.toFloat() / fallbackRearHeight.toFloat()
        }
    }

    companion object {
        /**
         * configP2 and configQ2 carry identical numbers and differ only in the camera drawable.
         */
        val configP2 = BackScreenDeviceConfig(
            fallbackRearWidth = 976,
            fallbackRearHeight = 596,
            cameraContainerWidthRatio = 0.28791f,
            cameraPaddingStartRatio = 0.015369f,
            cameraPaddingTopRatio = 0.015369f,
            cameraPaddingBottomRatio = 0.015369f,
            detailCameraResource = R.drawable.pa_icon_rear_camera_p2,
        )

        val configQ5 = BackScreenDeviceConfig(
            fallbackRearWidth = 912,
            fallbackRearHeight = 596,
            cameraContainerWidthRatio = 0.29385f,
            cameraPaddingStartRatio = 0.0307f,
            cameraPaddingTopRatio = 0.0307f,
            cameraPaddingBottomRatio = 0.0307f,
            detailCameraResource = R.drawable.pa_icon_rear_camera_q5,
        )

        val configQ2 = BackScreenDeviceConfig(
            fallbackRearWidth = 976,
            fallbackRearHeight = 596,
            cameraContainerWidthRatio = 0.28791f,
            cameraPaddingStartRatio = 0.015369f,
            cameraPaddingTopRatio = 0.015369f,
            cameraPaddingBottomRatio = 0.015369f,
            detailCameraResource = R.drawable.pa_icon_rear_camera_q2,
        )

        val configQ200 = BackScreenDeviceConfig(
            fallbackRearWidth = 904,
            fallbackRearHeight = 572,
            cameraContainerWidthRatio = 0.3086f,
            cameraPaddingStartRatio = 0.01875f,
            cameraPaddingTopRatio = 0.01875f,
            cameraPaddingBottomRatio = 0.01875f,
            detailCameraResource = R.drawable.pa_icon_rear_camera_q200,
        )
    }
}
