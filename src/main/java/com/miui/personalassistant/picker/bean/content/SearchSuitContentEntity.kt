/*
 * Models a suit search result whose optional inner block names an ability, its icon URL and count.
 */
package com.miui.personalassistant.picker.bean.content

class SearchSuitContentEntity : BaseContentEntity() {
  var expandContent: SuitExpandContent? = null

  inner class SuitExpandContent {
    var searchSource: String? = ""
    var abilityId: String? = null
    var iconUrl: String? = null

    var amount: Int = 0
    var abilityName: String? = null
  }
}
