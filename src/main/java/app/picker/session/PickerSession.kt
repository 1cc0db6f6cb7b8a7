/*
 * Holds picker-wide session state in a singleton and refreshes it on every initialize call from
 * the saved Bundle and the device. Each call resolves the tip source, may record a source package,
 * issues a fresh random sessionId, refreshes the experiment id and re-reads device type, screen
 * size and orientation.
 */
package app.picker.session

import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.base.BasicMVVMActivity
import com.miui.personalassistant.stat.experiment.ExperimentIdUtil
import com.miui.personalassistant.utils.DeviceType
import com.miui.personalassistant.utils.DeviceUtils
import java.util.UUID

object PickerSession {
    var tipSource = 0
    var deviceType: DeviceType = DeviceType.PHONE
    var isTablet: Boolean? = null
    var displayMode: Int? = null
    var startTime: Long = 0
    var extraData: String? = null // 额外数据
    var sessionId: String? = null
    var sourcePackage: String = ""

    fun initialize(savedInstanceState: Bundle?, activity: BasicMVVMActivity<*>) {
        var tipSourceStr = savedInstanceState?.getString("pickerTipSource", "") ?: ""
        var tipSourceInt = 0
        if (savedInstanceState != null) {
            tipSourceInt =
                savedInstanceState.getInt("picker_tip_source", 0)
        }
        // A non-empty string key overrides the int key; a non-numeric string throws
        // NumberFormatException out of initialize.
        if (!TextUtils.isEmpty(tipSourceStr)) {
            tipSourceInt = Integer.valueOf(tipSourceStr).toInt()
        }

        // An existing nonzero tipSource is replaced only by a listed value: with tipSource 5, an
        // incoming 3 wins but an incoming 7 is ignored.
        if (tipSource != 0) {
            if (tipSource != tipSourceInt) {
                val list = listOf(9, 1, 16, 10, 3, 2, 12, 13, 19, 20, 21, 24)
                if (list.contains(tipSourceInt)) {
                    tipSource = tipSourceInt
                }
            }
        } else {
            tipSource = tipSourceInt
        }

        // 提取 sourcePackage
        when (tipSourceInt) {
            3, 2, 20, 21 -> {
                sourcePackage = savedInstanceState?.getString("packageName") ?: ""
            }
        }
        // 生成 sessionId
        sessionId = UUID.randomUUID().toString()
        // 更新实验ID
        ExperimentIdUtil.updatePickerExperimentId()

        // 更新设备信息
        deviceType = DeviceUtils.detectDeviceType()
        isTablet = DeviceUtils.isLargeScreen()
        displayMode = DeviceUtils.getOrientation(activity)
    }

}
