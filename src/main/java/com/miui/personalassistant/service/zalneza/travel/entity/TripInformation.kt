/*
 * Trip settings with work and off hours, a user id and travel modes, printed as JSON.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class TripInformation(
    val offHours: Int,
    val travelMode: List<String>?,
    val userId: String,
    val workingHours: Int
) {
    override fun toString(): String {
        // Creates a new Gson on each call and writes every field under its declared name.
        return Gson().toJson(this)
    }
}
