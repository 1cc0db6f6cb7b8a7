/*
 * Carries the nullable, mutable state that a search-result card needs on top of its base
 * extension: a card action listener, a response schedule center, the search key and the selected
 * entity.
 */
package com.miui.personalassistant.picker.bean.extension

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.business.search.contract.ViewHolderActionListener
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchResponseScheduleCenter
import com.miui.personalassistant.picker.core.bean.Card

class PickerSearchResultExtension : CardExtension() {
    var actionCallback: ViewHolderActionListener<Card>? = null
    var responseCenter: SearchResponseScheduleCenter? = null
    var searchKey: String? = null
    var selectedSearchEntity: BasePropertyEntity? = null
}
