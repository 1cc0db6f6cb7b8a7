/*
 * Disables, inside this app's own package, every widget provider component listed in
 * ServiceDeliveryUtils.widgetProviders, going through the list in order.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.ComponentName
import android.content.pm.PackageManager
import com.miui.personalassistant.PAApplication

class DisableWidgetProvidersRunnable : Runnable {
    override fun run() {
        val packageManager = PAApplication.instance.packageManager
        for (cls in ServiceDeliveryUtils.widgetProviders) {
            val componentName =
                ComponentName(PAApplication.instance.packageName, cls.name)
            // Components that are already disabled are skipped, so running this again makes no
            // further setting calls.
            if (packageManager.getComponentEnabledSetting(componentName)
                != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            ) {
                // DONT_KILL_APP keeps the app's process running while its own components change
                // state.
                packageManager.setComponentEnabledSetting(
                    componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP
                )
            }
        }
    }
}
