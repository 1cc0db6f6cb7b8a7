/*
 * Immutable record of one car's name, new-energy flag and plate.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.entity

import androidx.annotation.Keep

@Keep
data class CarInfo(
    val carName: String?,
    val isNewEnergy: Boolean,
    val plateNumber: String,
)
