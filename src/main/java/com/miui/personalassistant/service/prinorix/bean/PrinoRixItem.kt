/*
 * Extends ShortcutItem with a nullable shortcutId, defaulting to -1, and a mutable xspace flag.
 */
package com.miui.personalassistant.service.prinorix.bean

import com.miui.personalassistant.database.entity.shortcut.ShortcutItem

data class PrinoRixItem(
    val shortcutId: Int? = -1,
    var xspace: Boolean = false
) : ShortcutItem()
