/*
 * Answers the widget filter check for a service name from a map of cached boolean settings,
 * returning true for every service until DefaultConfig is initialized.
 */
package com.miui.personalassistant.service.shopping.util

import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig

class ShoppingFilter : DefaultConfig.WidgetFilter {
    override fun filter(
        serviceName: String?,
        cachedValues: MutableMap<String, Boolean>?
    ): Boolean {
        if (!DefaultConfig.initialized) {
            return true
        }
        // The non-null assertion throws when cachedValues is null, and a null lookup means the
        // service has no cached entry.
        val hasSettingCache =  cachedValues!![serviceName]
        // A true entry gives false, while a missing entry for any other service gives true, and so
        // does a false entry.
        return if (hasSettingCache == null&& ServiceSettingConst.LITE_NEW_DEFAULT_SERVICE.contains(
                serviceName
            )
        ){// no cached setting for a lite default service
            false
        } else hasSettingCache == null || !hasSettingCache
    }
}
