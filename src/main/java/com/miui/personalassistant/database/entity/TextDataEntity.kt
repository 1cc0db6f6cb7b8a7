/*
 * Room row that holds a string payload under a string id; the payload defaults to empty.
 */
package com.miui.personalassistant.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TextDataEntity(
    @PrimaryKey
    val id: String,
    var data: String = ""
)
