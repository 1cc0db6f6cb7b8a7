package com.miui.personalassistant.backscreen.store.model

/** 分类（category） */
data class PresetCategory(
    val categoryName: String = "",
    /** 分类 ID */
    val categoryResId: String? = null,
    /** 分类类型 */
    val type: String? = null,
    val priority: String = "0",
    val items: List<PresetItem> = emptyList(),
)
