/*
 * No field has a default; all page fields are nullable, but cardList is not.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerNavResp(
    var pageUuid: String?,
    var pageType: Int?,
    var pageTitle: String?,
    var pageTitleIcon: String?,
    var hasNext: Boolean?,
    var cardList : List<PickerNavCardListData>
)
