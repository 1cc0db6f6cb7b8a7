/*
 * Holds process-wide state for the current picker opening: source, package, session id and device
 * traits. initPickerSession reads the launch bundle to update tipSource and possibly packageName,
 * then starts a new session id and refreshes the experiment id and device fields. startTime and
 * extraText are not set here.
 */
package track.state

import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.base.BasicMVVMActivity
import com.miui.personalassistant.stat.experiment.ExperimentIdUtil
import com.miui.personalassistant.utils.DeviceType
import com.miui.personalassistant.utils.DeviceUtils2
import java.util.UUID

object PickerSession {
    var packageName : String = ""

    // 从何处打开的 picker
    var tipSource : Int = 0

    var sessionId : String? = null

    var startTime : Long = 0

    var extraText : String? = null

    var deviceType = DeviceType.PHONE

    var isLargeScreen : Boolean? = null

    var windowMode : Int? = null

    fun initPickerSession(bundle: Bundle?, activity: BasicMVVMActivity<*>) {
        // A non-empty string extra "pickerTipSource" overrides the int extra. toInt throws
        // NumberFormatException if that string is not numeric.
        var source = bundle?.getString("pickerTipSource", "") ?: ""
        var newSource = bundle?.getInt("picker_tip_source", 0) ?: 0
        if (!TextUtils.isEmpty(source)) {
            newSource = source.toInt()
        }

        // A zero tipSource accepts any non-zero source. An existing source is replaced only by one
        // from the listed set; for example, tipSource 5 with newSource 9 becomes 9, but with
        // newSource 7 it stays 5.
        if (tipSource == 0 && newSource != 0) {
            tipSource = newSource
        } else if (newSource != 0 && tipSource != newSource) {
            val validSources = listOf(9, 1, 16, 10, 3, 2, 12, 13, 19, 20, 21)
            if (newSource in validSources) {
                tipSource = newSource
            }
        }

        // This checks the incoming source, not the stored tipSource, so a package name is read
        // even if tipSource was not replaced.
        if ((newSource == 2
            || newSource == 3
            || newSource == 20
            || newSource == 21) && bundle != null
        ) {
            packageName = bundle.getString("packageName") ?: ""
        }
        // 生成唯一session
        sessionId = UUID.randomUUID().toString()
        ExperimentIdUtil.updatePickerExperimentId()
        deviceType = DeviceUtils2.getDeviceType()
        isLargeScreen = DeviceUtils2.isScreenLayoutLarge()
        windowMode = DeviceUtils2.getOrientation(activity)
    }
}
