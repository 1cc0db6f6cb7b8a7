/*
 * Diamond grid card that carries a nullable list of navigate-bar content items on top of the
 * shared base properties.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity
import com.miui.personalassistant.picker.bean.content.NavigateBarContentEntity

class DiamondGridEntity : BasePropertyEntity() {
    var cardContentList: List<NavigateBarContentEntity>? = null
}
