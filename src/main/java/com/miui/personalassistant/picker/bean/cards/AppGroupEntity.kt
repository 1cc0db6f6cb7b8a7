/*
 * Card entity that adds a nullable list of app group content items and an optional deeplink string
 * to the shared base properties.
 */
package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.AppGroupContentEntity
import com.miui.personalassistant.picker.bean.content.BasePropertyEntity

class AppGroupEntity : BasePropertyEntity() {
    var cardContentList: List<AppGroupContentEntity>? = null
    var deeplink: String? = null
}
