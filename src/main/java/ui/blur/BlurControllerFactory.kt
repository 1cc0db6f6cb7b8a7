/*
 * Picks a blur strategy for an activity and attaches the activity to it through a weak reference.
 */
package ui.blur

import android.util.Log
import com.miui.personalassistant.base.BasicMVVMActivity
import com.miui.personalassistant.utils.DeviceUtils2
import java.lang.ref.WeakReference
import miuix.core.util.m_2

object BlurControllerFactory {
    const val TAG = "b"

    /**
     * 创建 BlurController
     */
    fun createBlurController(activity: BasicMVVMActivity<*>): BlurController {
        // Only the tablet check picks the branch; m_2.d() is only logged here.
        val isHighDevice = DeviceUtils2.isTablet()
        Log.i(TAG, "createBlurController # isHighDevice: $isHighDevice # isSupportHyperMaterial: ${m_2.d()}")
        val blurController: BlurController =
            if (isHighDevice) {
                // On tablets, m_2.c(activity) chooses blur on a view; otherwise the window's
                // blur-behind flag is used.
                if (m_2.c(activity)) {
                    BlurViewController()
                } else {
                    WindowFlagBlurController()
                }
            } else {
                WindowDimController().apply {
                    enabled = true
                    enabled = false
                }
            }
        // This is set after construction because the controllers take no constructor arguments,
        // and their methods return early while it is unset.
        blurController.activityRef = WeakReference(activity)
        return blurController
    }
}
