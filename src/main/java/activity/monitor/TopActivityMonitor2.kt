package activity.monitor

import android.util.Log
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository

/**
 * The top-activity ability. Which activity is on top matters only while a feature that reacts to
 * it is switched on: the parking assistant, which notes when the camera comes to the front.
 * PAApplication updates each ability's state at startup.
 */
class TopActivityMonitor2 {
    @Volatile
    var enabled = false

    fun updateState() {
        enabled = FeatureSwitchDataRepository.isFeatureEnable("parking_assistant")
        Log.i("AbilityManager", "TopActivityAbility updateState enabled=$enabled")
    }
}
