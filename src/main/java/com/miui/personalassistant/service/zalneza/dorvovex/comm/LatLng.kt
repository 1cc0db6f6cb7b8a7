/*
 * Pairs a latitude and a longitude as one non-null, immutable coordinate point.
 */
package com.miui.personalassistant.service.zalneza.dorvovex.comm

import androidx.annotation.Keep

@Keep
data class LatLng(
    val latitude: Double, val longitude: Double
)
