/*
 * Wraps one travel information payload together with a status code and a message.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

@Keep
data class TravelData(
    val data: TravelInformation,
    val msg: String,
    val status: Int
)
