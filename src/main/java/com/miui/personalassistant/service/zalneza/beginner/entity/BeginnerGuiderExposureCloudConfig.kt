/*
 * Holds the beginner guide's per-day exposure limits, with defaults that apply until other values
 * are assigned: five exposure days and five day entries.
 */
package com.miui.personalassistant.service.zalneza.beginner.entity

import androidx.annotation.Keep

@Keep
class BeginnerGuiderExposureCloudConfig {
    var maxExposureDays: Int = 5
    /**
     * The default entries cover day indexes 0, 1, 2, 6 and 13 in that order, and each has
     * maxExposureCount -1.
     */
    var exposureConfigs: List<DayExposureConfig> = mutableListOf<DayExposureConfig>().apply {
        add(
            DayExposureConfig().apply {
                dayIndex = 0
                maxExposureCount = -1
            },
        )
        add(
            DayExposureConfig().apply {
                dayIndex = 1
                maxExposureCount = -1
            },
        )
        add(
            DayExposureConfig().apply {
                dayIndex = 2
                maxExposureCount = -1
            },
        )
        add(
            DayExposureConfig().apply {
                dayIndex = 6
                maxExposureCount = -1
            },
        )
        add(
            DayExposureConfig().apply {
                dayIndex = 13
                maxExposureCount = -1
            },
        )
    }

    /**
     * Only an empty list counts as empty, so entries whose limit is -1 still make the config
     * non-empty.
     */
    val isEmpty: Boolean
        get() = exposureConfigs.isEmpty()
}
