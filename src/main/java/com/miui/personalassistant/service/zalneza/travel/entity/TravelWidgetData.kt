/*
 * Room entity storing one widget's travel display state, keyed by instanceId, with forecasts, a
 * jam label and jump data.
 */
package com.miui.personalassistant.service.zalneza.travel.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.xiaomi.ai.soulmate.api.message.CommuteJumpData
import com.xiaomi.ai.soulmate.api.message.DurationForecast

@Keep
@Entity
data class TravelWidgetData(
    @PrimaryKey
    var instanceId: String = "",
    /*** 标题 */
    var title: String? = "",
    var duration_forecast: List<DurationForecast>? = null,
    var jam_label: String? = "",
    var jumpArgumentMapData: List<CommuteJumpData>?
) {
    /**
     * Builds a row with only a title, so TravelWidgetData() yields an empty title and an empty
     * instanceId key.
     */
    constructor(name: String = "") : this("", name, null, "", null)
}
