package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity

class SearchAppEntity : BasePropertyEntity() {
    var cardContentList: List<SearchAppContentEntity>? = null
    /**
     * Stays null until assigned; no position is implied by default.
     */
    var itemLocation: Int? = null
}
