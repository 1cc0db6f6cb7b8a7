package com.miui.personalassistant.picker.bean.cards

import com.miui.personalassistant.picker.bean.content.BasePropertyEntity

/**
 * 过滤器 Header.
 */
data class SearchFilterEntity(
    var hasDivider: Boolean = true
) : BasePropertyEntity()
