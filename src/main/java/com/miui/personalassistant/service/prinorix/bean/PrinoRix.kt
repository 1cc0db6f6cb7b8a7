package com.miui.personalassistant.service.prinorix.bean

import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem

/**
 * recommendSize defaults to -1, as in PrinoRixResponse, but it is nullable, so readers must
 * handle null as well as -1.
 */
data class PrinoRix(
    val shortcuts: MutableList<ShortcutItem> = arrayListOf(),
    val recommendShortcuts: MutableList<Shortcut> = arrayListOf(),
    var recommendSize: Int? = -1
)
