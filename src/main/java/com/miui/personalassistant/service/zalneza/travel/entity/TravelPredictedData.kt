/*
 * Carries a status code, a message and a nullable string map payload.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

@Keep
data class TravelPredictedData(
    val data: Map<String, String>?,
    val msg: String,
    val status: Int
)
