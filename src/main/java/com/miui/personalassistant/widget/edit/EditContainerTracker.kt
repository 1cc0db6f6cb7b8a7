/*
 * Builds analytics parameter maps for the widget edit container and sends them as click or open
 * events. Callers fill a mutable map with switch or selection values through the add helpers.
 * trackClick sends those caller parameters, or falls back to device information when there are
 * none, while trackOpen always adds device information. The device type is detected once, when the
 * object is initialized.
 */
package com.miui.personalassistant.widget.edit

import android.content.Context
import android.content.res.Configuration
import android.util.Log
import com.miui.personalassistant.utils.DeviceType
import com.miui.personalassistant.utils.DeviceUtil2
import app.track2.AnalyticsTracker

object EditContainerTracker {
    val deviceType = DeviceUtil2.detectDeviceType()

    /**
     * 添加开关埋点
     *
     * @param key 参数key
     * @param onOff 参数value
     */
    fun addOnOffForApplyTracker(key: String, onOff: String, params: MutableMap<String, String>) {
        // Overwrites any earlier value stored under the same key.
        params[key] = onOff
        Log.i("EditContainerTracker", "EditContainerTracker.addOnOffForApplyTracker: $params")
    }

    /**
     * 添加已选数据信息埋点
     * @param key 参数key
     * @param value 参数value
     *
     */
    fun addSelectedItemDataForApplyTracker(key: String, value: String, params: MutableMap<String, String>) {
        params[key] = value
        Log.i("EditContainerTracker", "EditContainerTracker.addSelectedItemDataForApplyTracker: $params")
    }

    fun addDeviceInfo(context: Context, params: LinkedHashMap<String, String>) {
        // The keys added depend on the device. A foldable gets model, screen and orientation keys,
        // a tablet gets model and orientation, and a phone gets only the model. An orientation
        // other than portrait or landscape adds no screen_direction.
        params["picker_version"] = "2.0版本"
        when (deviceType) {
            DeviceType.FOLDABLE_DEVICE -> {
                params["model_type"] = "折叠"
                // A large screen is recorded as the inner screen, otherwise as the outer one.
                if (DeviceUtil2.isLargeScreen()) {
                    params["screen_type"] = "内屏"
                } else {
                    params["screen_type"] = "外屏"
                }
                when (DeviceUtil2.getOrientation(context)) {
                    Configuration.ORIENTATION_PORTRAIT -> params["screen_direction"] = "竖屏"
                    Configuration.ORIENTATION_LANDSCAPE -> params["screen_direction"] = "横屏"
                }
            }

            DeviceType.PAD -> {
                params["model_type"] = "平板"
                when (DeviceUtil2.getOrientation(context)) {
                    Configuration.ORIENTATION_PORTRAIT -> params["screen_direction"] = "竖屏"
                    Configuration.ORIENTATION_LANDSCAPE -> params["screen_direction"] = "横屏"
                }
            }

            DeviceType.PHONE -> {
                params["model_type"] = "手机"
            }
        }
    }

    fun trackClick(context: Context, componentPickerId: String?, trackParams: Map<String, String>?) {
        // A null or empty picker id cancels the event entirely.
        if (componentPickerId.isNullOrEmpty()) {
            Log.e("EditContainerTracker", "EditContainerTracker for click failed: componentPickerId == null")
            return
        }
        val params = LinkedHashMap<String, String>()
        params["component_picker_id"] = componentPickerId
        // Without caller parameters, the event gets its own tip plus device info. With them, a
        // different tip is used and the caller's map is copied in, so a component_picker_id key in
        // trackParams replaces the one set above.
        if (trackParams.isNullOrEmpty()) {
            params["tip"] = "603.10.1.1.36647"
            addDeviceInfo(context, params)
        } else {
            params["tip"] = "603.6.1.1.36649"
            params.putAll(trackParams)
        }
        // The tracker receives a copy of params, so later changes to params would not alter the
        // event that was sent.
        AnalyticsTracker.trackClickCommon(HashMap<String, Any>(params))
        Log.i("EditContainerTracker", "EditContainerTracker click: $params")
    }

    fun trackOpen(context: Context, fromType: String, componentPickerId: String?, isReplaceSheet: Boolean) {
        val params = LinkedHashMap<String, String>()
        // Replace-sheet launches and plain edits are labelled differently.
        params["page_open_way"] = if (isReplaceSheet) {
            "shortcut原地更换"
        } else {
            "shortcut编辑"
        }
        // Only "home" and "pa" map to a source label; any other fromType is sent as an empty
        // string.
        params["picker_source"] = when (fromType) {
            "home" -> "桌面编辑小部件"
            "pa" -> "负一屏编辑小部件"
            else -> ""
        }
        // Unlike trackClick, a missing picker id does not stop the event; it is sent as an empty
        // string.
        params["component_picker_id"] = componentPickerId ?: ""
        params["tip"] = "603.10.0.1.19661"
        addDeviceInfo(context, params)
        AnalyticsTracker.trackOpenCommon(HashMap<String, Any>(params))
        Log.i("EditContainerTracker", "EditContainerTracker open: $params")
    }
}
