package com.miui.personalassistant.travelservice.datacenter

import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

/**
 * The user's "add trips automatically" switch (key_auto_add_travel_enabled), and whether the AI
 * engine that finds trips in messages is installed on this device.
 */
object AutoAddTravelHelper {
    val isValid: Boolean
        get() = TravelCenter.application?.let { TravelAssistantRepository.TravelSwitches.isMiaiInstalled(it) } ?: false

    fun isAutoAddTravelEnable(): Boolean =
        TravelMMKVHelper.getInstance().getBoolean("key_auto_add_travel_enabled", false)

    fun setAutoAddTravelEnable(enabled: Boolean) =
        TravelAssistantRepository.TravelSwitches.setAutoAddTravelEnabled(enabled)
}
