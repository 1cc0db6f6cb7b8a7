package com.miui.personalassistant.backscreen.store.model

/** 卡包应用卡片分类信息 */
data class BackScreenCategory(
    val categoryTitle: String,
    val categoryType: String? = null,
    val items: List<BackScreenCardItem>
)
