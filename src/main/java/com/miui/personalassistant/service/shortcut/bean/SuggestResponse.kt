/*
 * Mutable holder for suggested shortcuts: Int-keyed SmartShortcut lists, an app list, and
 * experiment fields.
 */
package com.miui.personalassistant.service.shortcut.bean

import com.miui.personalassistant.database.entity.shortcut.SmartShortcut

class SuggestResponse {
    var adMap: Map<Int, List<SmartShortcut>>? = null
    var appList: List<SmartShortcut>? = null
    var experiments: String = ""
    var expType: Int = -1
}
