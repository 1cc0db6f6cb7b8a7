/*
 * Holds the persisted per-day exposure counts for the beginner guide card, kept under its field
 * names by @Keep.
 */
package com.miui.personalassistant.service.zalneza.beginner.entity

import androidx.annotation.Keep

@Keep
class BeginnerGuiderExposureCache {

    var maxExposureDays: Int = 0

    var hasExposure: Boolean = false

    var dayAlreadyExposureData: MutableList<DayExposureData> = mutableListOf()

    /**
     * True when the list is empty or every entry's count is zero or below; for example, counts [0,
     * -1] give 2 == 2, so it is empty.
     */
    val isEmpty: Boolean
        get() {
            return dayAlreadyExposureData.isEmpty() || dayAlreadyExposureData.count {
                it.exposureCount <= 0
            } == dayAlreadyExposureData.size
        }
}
