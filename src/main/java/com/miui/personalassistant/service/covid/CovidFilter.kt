/*
 * Reads one service's flag from a server-supplied map, once DefaultConfig is initialized.
 */
package com.miui.personalassistant.service.covid

import com.miui.personalassistant.homepage.cell.utils.DefaultConfig

class CovidFilter : DefaultConfig.WidgetFilter {
    override fun filter(serviceKey: String?, serverConfig: MutableMap<String, Boolean>?): Boolean {
        return if (!DefaultConfig.initialized) {
            false
        } else serverConfig!![serviceKey]?.let {
            !it
        } ?: false
    }

    companion object {
        const val SERVICE_KEY = "covid_19"
    }
}
