/*
 * Mutable card bean extending BasePropertyEntity that holds widget contents, a title, an icon, and
 * button, pay and download-mask flags.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity

class RegularWidgetEntity : BasePropertyEntity() {
    var cardContentList: List<WidgetContentEntity>? = null
    var showTitle: String? = null
    var appIcon: String? = null
    var isButtonAdd: Boolean = false
    /**
     * Defaults to -1, but it is nullable, so it may also be null.
     */
    var cardSpan: Int? = -1
    var isButtonReplace: Boolean = false
    var isPay = false
    var showDownloadMask = false
}
