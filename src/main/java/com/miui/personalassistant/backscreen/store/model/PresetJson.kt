package com.miui.personalassistant.backscreen.store.model

/** JSON 根节点 */
data class PresetJson(
    val version: Int = 0,
    val count: Int = 0,
    val products: List<PresetCategory> = emptyList(),
)
