/*
 * Decides for one service key whether the sports widget passes the default-config filter,
 * returning false only when the sports database already holds rows.
 */
package com.miui.personalassistant.service.sports

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.utils.MiscUtils

class SportsFilter : DefaultConfig.WidgetFilter {
    override fun filter(serviceKey: String?, filterMap: MutableMap<String, Boolean>?): Boolean {
        // filterMap must be non-null once DefaultConfig is initialized; a missing key or a false
        // entry skips the database lookup.
        if (DefaultConfig.initialized && filterMap!![serviceKey] == true) {
            PAApplication.instance.applicationContext.let {
                SportsStorageHelper.initDatabase(it!!)
                // Either non-empty list is enough, e.g. no league widgets but one team still
                // returns false.
                if (!MiscUtils.isListEmpty(SportsStorageHelper.database!!.leagueDao().getAllWidgets()) || !MiscUtils.isListEmpty(
                        SportsStorageHelper.database!!.widgetDao().queryAllTeams()
                    )
                ) {
                    return false
                }
            }
        }
        // Reached when config is uninitialized, the key is unflagged, or both lists are empty.
        return true
    }
}
