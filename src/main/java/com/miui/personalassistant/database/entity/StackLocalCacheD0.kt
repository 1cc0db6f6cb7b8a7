package com.miui.personalassistant.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 堆叠组注册表的本地缓存
 */
@Entity
data class StackLocalCacheD0(

    @PrimaryKey
    @ColumnInfo
    var stackId: Int, //堆叠组Id

    @ColumnInfo
    var stackOrderRecordJson: String //堆叠组注册表的序列化结果
)
