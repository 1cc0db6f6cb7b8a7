/*
 * Card entity that adds a nullable list of banner group content items to the shared base
 * properties.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BannerGroupContentEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity

class BannerGroupEntity : BasePropertyEntity() {
    var cardContentList: List<BannerGroupContentEntity>? = null
}
