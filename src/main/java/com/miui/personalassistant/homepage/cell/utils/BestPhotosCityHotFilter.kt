/*
 * Widget filter for the bestphotos_city_hot key that ignores both arguments and returns true
 * unless DeviceUtil.isLhasa() is true.
 */
package com.miui.personalassistant.homepage.cell.utils

import com.miui.personalassistant.utils.DeviceUtil

class BestPhotosCityHotFilter : DefaultConfig.WidgetFilter {
    companion object {
        const val SERVICE_KEY = "bestphotos_city_hot"
    }

    override fun filter(serviceKey: String?, requiredServiceKeys: MutableMap<String, Boolean>?): Boolean =
        !DeviceUtil.isLhasa()
}
