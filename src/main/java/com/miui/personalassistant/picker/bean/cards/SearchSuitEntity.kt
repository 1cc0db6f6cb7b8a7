/*
 * Search suit card bean: BasePropertyEntity plus a nullable list of suit contents.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.SearchSuitContentEntity

class SearchSuitEntity : BasePropertyEntity() {
    var cardContentList: List<SearchSuitContentEntity>? = null
}
