package activity.monitor

import android.content.Intent
import android.util.Log
import app.activityobserver.ActivityCallback
import app.activityobserver.ActivityObserverRegistry
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.EventBus
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import kotlinx.coroutines.launch

/**
 * The top-activity ability. Which activity is on top matters only while a feature that reacts to
 * it is switched on: the parking assistant, which notes when the camera comes to the front.
 * PAApplication updates each ability's state at startup. While enabled, the system's activity
 * observer reports each activity that comes to the front, and the ability posts it on the cards'
 * event bus as a TopActivityChangeEvent.
 */
class TopActivityMonitor2 : ActivityCallback {
    @Volatile
    var enabled = false

    private val registry = ActivityObserverRegistry().also { it.observers.add(this) }

    fun updateState() {
        // The switch lives in the cards' database, which refuses the main thread the app starts on.
        AppCoroutineScopes.ioScope.launch {
            enabled = FeatureSwitchDataRepository.isFeatureEnable("parking_assistant")
            Log.i("AbilityManager", "TopActivityAbility updateState enabled=$enabled")
            synchronized(registry.lock) {
                if (enabled && !registry.observing) {
                    registry.registerObserver()
                } else if (!enabled && registry.observing) {
                    registry.unregisterObserver()
                }
            }
        }
    }

    override fun onResumed(intent: Intent?) {
        if (enabled) {
            EventBus.SingletonHolder.INSTANCE.bus.onNext(TopActivityChangeEvent(intent?.component))
        }
    }
}
