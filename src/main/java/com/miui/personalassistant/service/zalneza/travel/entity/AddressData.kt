/*
 * Describes one address with city, district, coordinates and confirmation and prediction flags,
 * and prints itself as JSON.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
data class AddressData(
    val _user_confirmed: Boolean,
    val address: String,
    val bigData: Boolean,
    val city: String,
    val district: String,
    val is_user_confirmed: Boolean,
    val lat: Double,
    val lng: Double,
    val name: String,
    val predicted: Boolean
) {

    /**
     * Each call builds a new Gson, so the JSON keys follow the property names exactly.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
