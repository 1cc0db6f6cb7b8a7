/*
 * Holds process-wide device values and decides, by reflection on platform classes, whether the
 * rear smart assistant is available. Both nullable flags are filled on the first call and reused
 * afterwards.
 */
package com.miui.personalassistant.travelservice.util

import android.annotation.SuppressLint
import android.util.Log

object TravelDeviceUtil {
    @JvmField
    @Volatile
    var androidId: String = ""

    // Width of the back screen's camera cutout, measured once by TravelNotificationProvider; 0 = not yet
    @JvmField
    @Volatile
    var backScreenCamAreaWidth: Int = 0

    @JvmField
    var state = 0

    @JvmField
    var isSupportRearSmartAssistant: Boolean? = null

    @JvmField
    var isIndependentRearDevice: Boolean? = null
    private const val TAG = "Travel.TravelDeviceUtil"

    @SuppressLint("PrivateApi")
    @JvmStatic
    fun isRearSmartAssistantAvailable(): Boolean {
        // Null means not yet looked up. A missing class or method is logged and cached as false.
        if (isIndependentRearDevice == null) {
            isIndependentRearDevice = try {
                val clazz = Class.forName("miui.util.MiuiMultiDisplayTypeInfo")
                // A null or non-Boolean result counts as false.
                clazz.getMethod("isIndependentRearDevice").invoke(clazz) as? Boolean
                    ?: false
            } catch (e: Exception) {
                Log.e(TAG, "isIndependentRearDevice error", e)
                false
            }
        }
        if (isSupportRearSmartAssistant == null) {
            // Unlike the other flag, failures default to true, so only an explicit false blocks
            // availability.
            isSupportRearSmartAssistant = try {
                val clazz2 = Class.forName("miui.os.DeviceFeature")
                clazz2.getMethod("isSupportRearSmartAssistant").invoke(clazz2) as? Boolean
                    ?: true
            } catch (e2: Exception) {
                Log.e(TAG, "isSupportRearSmartAssistant error", e2)
                true
            }
        }
        // For example, independent true with a failed support lookup gives true. Independent false
        // gives false whatever the support flag holds.
        return isIndependentRearDevice == true && isSupportRearSmartAssistant != false
    }
}
