/*
 * Handles top-activity change events for the parking assistant. Events with a null current
 * component do nothing. Otherwise it logs the component and stops if the "parking_assistant"
 * feature is off. When the new foreground component is one of MiteTroTopActivityAbility's camera
 * activities, it stores the current time under "park_asst.camera.enter" and then calls the
 * ability's listener with its request code. That stored time is what
 * MiteTroWidgetUtils.isPhotoRecorded compares with a widget's begin time.
 */
package mitetro.helper

import activity.monitor.TopActivityChangeEvent
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.utils.AppLog
import io.reactivex.rxjava3.functions.Consumer
import prefs.DataStoreWriter

class TopActivityListener(val ability: MiteTroTopActivityAbility) :
    Consumer<TopActivityChangeEvent> {
    override fun accept(t: TopActivityChangeEvent) {
        val component = t.current
        if (component != null) {
            val ability: MiteTroTopActivityAbility = ability
            val isMiteTroEnable: Boolean = FeatureSwitchDataRepository.isFeatureEnable("parking_assistant")
            val current = "handleTopActivityChange \n" +
                    "component.pkg    = " + component.packageName + ", \n" +
                    "component.cls    = " + component.className + ", \n" +
                    "isMiteTroEnable = " + isMiteTroEnable
            AppLog.info("MiteTroTopActivityAbility", current)
            if (!isMiteTroEnable) {
                return
            }

            // 相机进入就存进 datastore
            if (!MiteTroTopActivityAbility.Companion.cameraComponents.contains(component)) {
                AppLog.info("MiteTroTopActivityAbility", "handleTopActivityChange not contains top activity")
                return
            }

            val timestamp = System.currentTimeMillis()
            val msg = "handleTopActivityChange KEY_CAMERA_ENTER timestamp=$timestamp"
            AppLog.info("MiteTroTopActivityAbility", msg)
            // Each camera entry overwrites the previous timestamp, so only the most recent entry
            // is kept.
            DataStoreWriter.putLong("park_asst.camera.enter", timestamp)

            val smallWidgetRequestCode: Int = ability.requestCode
            // The listener receives the request code given when the ability was created, not
            // anything taken from the event.
            ability.listener.onSuccess(smallWidgetRequestCode)
        }
    }
}
