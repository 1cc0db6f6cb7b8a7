/*
 * Holds a recommended shortcut list and experiment string; expType defaults to -1.
 */
package com.miui.personalassistant.service.shortcut.bean

data class RecommendShortcutResponse(
    val experiments: String?,
    var expType: Int = -1,
    val shortcutList: List<RecomShortcut>?
)
