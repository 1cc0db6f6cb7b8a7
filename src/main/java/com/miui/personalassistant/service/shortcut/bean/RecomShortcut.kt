/*
 * Data holder for one recommended shortcut; every property has a default value.
 */
package com.miui.personalassistant.service.shortcut.bean

import com.google.gson.JsonObject

data class RecomShortcut(
    var shortcutId: Int = 0,
    var category: String? = "",
    var extra: JsonObject? = null,
    var experiments: String? = ""
)
