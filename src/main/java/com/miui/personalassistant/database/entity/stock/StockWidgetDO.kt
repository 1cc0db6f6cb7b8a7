/*
 * Room entity with one row per appWidgetId, which is the primary key; follow and display are
 * stored as strings defaulting to "[]".
 */
package com.miui.personalassistant.database.entity.stock

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With no tableName given, Room names the table after this class.
 */
@Entity
data class StockWidgetDO(
    @PrimaryKey @ColumnInfo var appWidgetId: Int = -1,
    @ColumnInfo var originWidgetId: Int = -1,
    @ColumnInfo var follow: String = "[]",
    @ColumnInfo var display: String = "[]",
)
