package widgetcontrol

import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo

/**
 * Takes the MaML widgets the cloud takes offline off the home page (the cold-launch helper
 * queues them until the page is loaded).
 */
interface WidgetOfflineHelper {
    fun removeMaml(offlineMamlInfo: OfflineMamlInfo)
}
