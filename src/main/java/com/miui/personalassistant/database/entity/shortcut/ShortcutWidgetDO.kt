/*
 * Room entity storing one row per widget, keyed by appWidgetId, with each shortcut list kept as a
 * string column and ids defaulting to -1.
 */
package com.miui.personalassistant.database.entity.shortcut

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ShortcutWidgetDO(
    @PrimaryKey
    @ColumnInfo
    var appWidgetId: Int = -1,
    @ColumnInfo
    var shortcuts: String = "",
    @ColumnInfo
    var smartShortcuts: String = "",
    @ColumnInfo
    var filledShortcuts: String = "",
    @ColumnInfo
    var filledSmartShortcuts: String = "",
    @ColumnInfo
    var additionalShortcuts: String = "",
    @ColumnInfo
    var originWidgetId: Int = -1
)
