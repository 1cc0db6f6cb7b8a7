package com.miui.personalassistant.service.sports.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One placed sports widget (table t_widget). originWidgetId stays fixed for the widget's life;
 * appWidgetId follows the widget when it is dragged between hosts. content holds the last match
 * content as JSON.
 */
@Entity(tableName = "t_widget")
class SportsWidget(
    @PrimaryKey var originWidgetId: Int,
    var appWidgetId: Int
) {
    var content: String? = null

    override fun toString(): String {
        return "SportsWidget(originWidgetId=$originWidgetId, appWidgetId=$appWidgetId)"
    }
}
