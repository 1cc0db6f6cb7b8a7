/*
 * Big banner card with page content items and optional title and subtitle color ints on top of the
 * base properties, each null when absent.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.PageContentEntity

class BigBannerEntity : BasePropertyEntity() {
    var cardContentList: List<PageContentEntity>? = null
    var titleColorInt : Int? = null
    var subTitleColorInt : Int? = null
}
