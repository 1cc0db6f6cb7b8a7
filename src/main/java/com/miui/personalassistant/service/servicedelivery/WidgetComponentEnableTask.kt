/*
 * Runs one of two actions chosen by taskType. With 0, it sets the component of every provider in
 * ServiceDeliveryHelper2.widgetProviders, under this app's package, to enabled state 2. Any other
 * value shows the widget request-failed toast.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.ComponentName
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.widget.download.WidgetDownloadOverlayCallback

class WidgetComponentEnableTask(private val taskType:Int):Runnable{

    override fun run() {
        when (taskType) {
            0 -> {
                val pm = PAApplication.instance.packageManager
                for (cls in ServiceDeliveryHelper2.widgetProviders) {
                    val componentName =
                        ComponentName(
                            PAApplication.instance.packageName,
                            cls.name
                        )
                    // Components already at state 2 are skipped, so running the task again makes
                    // no further package manager changes.
                    if (pm.getComponentEnabledSetting(componentName) != 2) {
                        pm.setComponentEnabledSetting(
                            componentName,
                            2,
                            1
                        )
                    }
                }
            }

            else -> WidgetDownloadOverlayCallback.showRequestFailedToast()

        }
    }
}
