/*
 * Horizontal scroll card that keeps raw widget content items and a separate list of cards side by
 * side, plus an optional deeplink, all nullable, on the base properties.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.core.bean.Card

class HorizontalScrollEntity : BasePropertyEntity() {
    var cardContentList: List<WidgetContentEntity>? = null
    var cardList: List<Card>? = null
    var deeplink: String? = null
}
