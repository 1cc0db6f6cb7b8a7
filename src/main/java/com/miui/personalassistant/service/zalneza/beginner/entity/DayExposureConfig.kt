/*
 * Pairs a day index with that day's maximum exposure count, and both default to zero.
 */
package com.miui.personalassistant.service.zalneza.beginner.entity

import androidx.annotation.Keep

@Keep
class DayExposureConfig {

    /**
     * 第几天
     */
    var dayIndex: Int = 0

    /**
     * 每天最大暴露次数
     */
    var maxExposureCount: Int = 0
}
