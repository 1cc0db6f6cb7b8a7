package com.miui.personalassistant.picker.bean

/**
 * @Description : 搜索推荐词信息
 */
data class SearchRecommendWordInfo(
    val channel: Int? = 1,
    val implStyle: Int? = null
)
