/*
 * Applies a blur ratio to a window by one of three paths, chosen by Android version. Android 14
 * and later uses the blend-color utility, Android 12 and later calls setBlurBehindRadius on the
 * window's layout params by reflection, and older versions use the window package's helper. On the
 * two older paths, a ratio of 0 or less clears the blur-behind flag and a positive ratio sets it.
 */
package ui.blur

import android.util.Log
import android.view.Window
import android.view.WindowManager
import com.miui.personalassistant.device.WindowBlurBlendColorUtil
import com.miui.personalassistant.utils.DeviceVersionUtils
import window.WindowBlurHelper as WindowRatioHelper

object WindowBlurHelper {
    /**
     * 设置窗口高斯模糊比例
     */
    fun setWindowBlurRatio(window: Window?, ratio: Float) {
        if (DeviceVersionUtils.isAndroid14OrLater) {
            if (window == null) return
            // The radius is 100 times ratio, e.g. 0.5 gives 50, and the scale ratio is 0.3 times
            // ratio, e.g. 0.15.
            WindowBlurBlendColorUtil.setWindowBlurRadius(
                window,
                (100f * ratio).toInt()
            )
            WindowBlurBlendColorUtil.setWindowBlurRadiusAndScaleRatio(
                window,
                (ratio * 0.3f)
            )
        } else if (DeviceVersionUtils.isAndroid12OrLater) {
            if (window == null) return
            try {
                val params = window.attributes
                if (ratio <= 0f) {
                    params.flags =
                        params.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                } else {
                    params.flags =
                        params.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                }
                // Any reflection failure is logged, and the window attributes are then left
                // unassigned.
                val method = params.javaClass.getDeclaredMethod(
                    "setBlurBehindRadius",
                    Int::class.javaPrimitiveType
                )
                method.isAccessible = true
                method.invoke(
                    params,
                    (ratio * 100f).toInt()
                )
                // Assigning attributes back is what makes the window take up the changed params.
                window.attributes = params
            } catch (e: Exception) {
                Log.e("b", "setBlurRadius", e)
            }
        } else {
            try {
                // A null window is passed on here; when the helper returns null params, nothing is
                // written.
                val params = WindowRatioHelper.applyBlurRatio(window, ratio)
                if (params != null) {
                    if (ratio <= 0f) {
                        params.flags =
                            params.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                    } else {
                        params.flags = params.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                    }
                    // The !! throws if window is null, and the catch below logs that like any
                    // other failure.
                    window!!.attributes = params
                }
            } catch (e: Exception) {
                Log.w("a", "setBlurRatio failed", e)
            }
        }
    }
}
