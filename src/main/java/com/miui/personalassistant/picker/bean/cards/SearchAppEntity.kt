package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData

class SearchAppEntity : BasePropertyEntity() {
    var cardContentList: List<SearchAppContentEntity>? = null
    /**
     * Stays null until assigned; no position is implied by default.
     */
    var itemLocation: Int? = null
    /** On the picker home's app list: the app this card shows and its index in that list (-1: none). */
    var homeAppListData: PickerListAppData? = null
    var homeAppListIndex: Int = -1
}
