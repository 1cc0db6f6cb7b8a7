/*
 * Holds one hot-word entry whose fields all default to null or zero, and exposes it through
 * HotWordItem.
 */
package com.miui.personalassistant.picker.bean

import hotword.HotWordItem

data class PickerHotWordItemEntity(

    var termUuid: String? = null, // 词项id
    var pageUuid: String? = null, // 页面id
    var term: String? = null, // 词条
    var deepLink: String? = null, // 跳转链接
    var type: Int = 0,
    var pageType: Int = 0,
    var rank: Int = 0

) : HotWordItem {

    /**
     * The name is read from term on each access, so it stays null until term is set.
     */
    override val name: String?
        get() = term
}
