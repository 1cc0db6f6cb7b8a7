/*
 * Holds a status code and a message alongside a nullable travel wrapper.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep

@Keep
data class TravelResult(
    val travelInfoWrapper: TravelInfoWrapper?,
    val status: Int,
    val msg: String
)
