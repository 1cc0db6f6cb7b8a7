/*
 * Immutable holder of nullable trip fields: package, intent string, start and end coordinates, POI
 * types and names.
 */
package com.miui.personalassistant.service.zalneza.boarding.entity

import androidx.annotation.Keep

@Keep
data class AlternativeValue(
    val packageName: String?,
    val intent: String?,
    val startLon: Double?,
    val startLat: Double?,
    val startPoiType: Long?,
    val endLon: Double?,
    val endLat: Double?,
    val endPoiType: Long?,
    val requestMode: Long?,
    val startPoiName: String?,
    val endPoiName: String?
)
