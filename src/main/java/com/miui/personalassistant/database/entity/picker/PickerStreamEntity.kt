package com.miui.personalassistant.database.entity.picker

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The cached picker stream (table picker_streams). PickerStreamDao reads only id 100, so a new
 * entry takes that id and the time it was made; writing it replaces the previous cache.
 */
@Entity(tableName = "picker_streams")
class PickerStreamEntity(
    @JvmField
    @ColumnInfo(name = "content")
    var streamContent: String?
) {
    @JvmField
    @PrimaryKey
    var id: Int = 100

    @JvmField
    @ColumnInfo(name = "modify_time")
    var modifyTime: Long = System.currentTimeMillis()
}
