package com.miui.personalassistant.service.shortcut.bean

import com.miui.personalassistant.database.entity.shortcut.OriginShortcutGroup

/**
 * Default shortcut lists per widget size and the shortcut groups
 */
data class CloudJsonConfig(
    val default2x2: List<String>?,
    val default4x2: List<String>?,
    val defaultCm2x2: List<String>?,
    val defaultCm4x2: List<String>?,
    val data: List<OriginShortcutGroup>?
)
