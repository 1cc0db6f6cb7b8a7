/*
 * Room entity that stores a content string for each widget ID and type.
 */
package com.miui.personalassistant.service.sports.entity.match

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ContentMatchDB(
    val widgetId: Int,
    // 是插件还是主页面
    val type: String,
    val content: String
) {
    /**
     * The key joins widgetId and type, so 5 with TYPE_WIDGET gives "5widget".
     */
    @PrimaryKey
    var _id: String = widgetId.toString() + type

    companion object {
        const val TYPE_WIDGET = "widget"
        const val TYPE_PAGE = "page"
    }
}
