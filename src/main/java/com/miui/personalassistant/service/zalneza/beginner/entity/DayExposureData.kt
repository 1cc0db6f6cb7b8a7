/*
 * Records one day's exposure state: its day index, timestamp, limit and the count so far.
 */
package com.miui.personalassistant.service.zalneza.beginner.entity

import androidx.annotation.Keep

@Keep
class DayExposureData {
    /**
     * 第几天
     */
    var dayIndex: Int = 0

    /**
     * onMiuiUpdate finds an entry by exact equality between this value and the day timestamp it
     * computes.
     */
    var timestamp: Long = 0

    /**
     * 每天最大暴露次数
     */
    var maxExposureCount: Int = 0

    /**
     * 当天已经暴露的次数
     */
    var exposureCount: Int = 0
}
