/*
 * Immutable holder grouping an ItemInfo with its widget id, type and implUniqueCode.
 */
package com.miui.personalassistant.utils

import com.miui.personalassistant.widget.entity.ItemInfo

data class FilterWidgetReplaceData(val itemInfo: ItemInfo, val widgetId: Int, val itemType: Int, val implUniqueCode: String)
