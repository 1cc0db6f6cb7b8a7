/*
 * Response with an optional title and list of hot-word items, both null by default.
 */
package com.miui.personalassistant.picker.bean

data class SearchRecommendWordResponse(
    var title: String? = null,
    var searchTermListVO: List<PickerHotWordItemEntity>? = null
)
