/*
 * Stores a car as a Room table row keyed by plate number, and prints itself as JSON through Gson.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

@Keep
@Entity
data class CarData(
    @PrimaryKey
    val plateNumber: String = "",
    val isNewEnergy: Boolean = false,
    val carName: String = ""
) {
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
