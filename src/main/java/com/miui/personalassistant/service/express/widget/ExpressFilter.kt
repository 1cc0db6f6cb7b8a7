/*
 * Decides a yes/no result for the express widget from configuration state, the bound phone list
 * and the displayable express list. Every path returns true except one: the service is switched
 * on, phones are bound, and the display list has items.
 */
package com.miui.personalassistant.service.express.widget

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.service.express.ExpressPreferences
import com.miui.personalassistant.service.express.widget.model.ExpressItem
import com.miui.personalassistant.utils.MiscUtils

class ExpressFilter : DefaultConfig.WidgetFilter {
    override fun filter(serviceKey: String?, state: MutableMap<String, Boolean>?): Boolean {
        val context = PAApplication.sInstance.applicationContext
        if (!DefaultConfig.initialized) {
            return true
        }
        // When the config is initialized, state must be non-null or the !! throws. A missing or
        // false entry for serviceKey counts as off and returns true.
        return if (state!![serviceKey] == true) {
            val bindedPhones = ExpressPreferences.getBindedPhones(context)
            if (MiscUtils.isListEmpty(bindedPhones)) {
                true
            } else {
                // Builds a fresh ExpressItem on each call and returns true only if it has nothing
                // to display.
                MiscUtils.isListEmpty(ExpressItem(context).displayList)
            }
        } else true
    }
}
