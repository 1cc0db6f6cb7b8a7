/*
 * Consumes top-activity change events and acts only when the parking_assistant feature switch is
 * on and the new foreground component is one of MiteTroPhotoTracker.CAMERA_COMPONENTS. It then
 * records the entry time under park_asst.camera.enter and reports the tracker's current mode to
 * its entrance callback. Events without a current component are dropped before the switch is read.
 */
package app.tordelin.topactivity

import zalneza.mitetro.MiteTroPhotoTracker
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.utils.AppLog
import consumer.EventConsumer
import torrolix.DataStoreWriter
import topactivity.TopActivityChangeEvent

class TopActivityListener(private val obtainPhoto: MiteTroPhotoTracker) : EventConsumer<TopActivityChangeEvent> {
    override fun accept(event: TopActivityChangeEvent) {
        val component = event.current ?: return
        // The switch is read on every event, so turning the feature off takes effect on the next
        // activity change.
        val isMiteTroEnable = FeatureSwitchDataRepository.isFeatureEnable("parking_assistant")
        AppLog.d(TAG, "handleTopActivityChange \n" +
                "component.pkg    = ${component.packageName}, \n" +
                "component.cls    = ${component.className}, \n" +
                "isMiteTroEnable = $isMiteTroEnable")
        if (!isMiteTroEnable) return
        if (!MiteTroPhotoTracker.CAMERA_COMPONENTS.contains(component)) {
            AppLog.d(TAG, "handleTopActivityChange not contains top activity")
            return
        }
        // System.currentTimeMillis is wall-clock time, so the stored value follows any change to
        // the device clock.
        val timestamp = System.currentTimeMillis()
        AppLog.d(TAG, "handleTopActivityChange KEY_CAMERA_ENTER timestamp=$timestamp")
        DataStoreWriter.putLong("park_asst.camera.enter", timestamp)
        // The mode is read at event time and passed along unchanged.
        val mode = obtainPhoto.mode
        obtainPhoto.entrance.onSuccess(mode)
    }

    companion object {
        private const val TAG = "MiteTroTopActivityAbility"
    }
}
