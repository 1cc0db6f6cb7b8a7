/*
 * Mutable holder for one countdown entry: its name, target time, days remaining, update and add
 * timestamps, lunar flag, display date and matching solar date, all defaulting to empty strings,
 * zero or false.
 */
package com.miui.personalassistant.service.zalneza.countdown.entity

import androidx.annotation.Keep

@Keep
class CountDownInfo {

    /**
     * 名字
     */
    var name: String = ""

    /**
     * 目标时间
     */
    var time: Long = 0

    /**
     * 距离目标时间的天数
     */
    var daysAway: Int = 0

    /**
     * 更新时间
     */
    var updateTime: Long = 0

    /**
     * 添加时间
     */
    var addTime: Long = 0

    /**
     * 是否为农历
     */
    var lunar: Boolean = false

    /**
     * 展示日期
     */
    var countdownDate: String = ""

    /**
     * 对应公历日期
     */
    var solarDate: String = ""

    /**
     * Joins all eight fields as comma-separated name:value pairs, with no spaces or braces, for
     * log output.
     */
    override fun toString(): String {
        return "name:$name" +
                ",time:$time" +
                ",daysAway:$daysAway" +
                ",updateTime:$updateTime" +
                ",addTime:$addTime" +
                ",lunar:$lunar" +
                ",countdownDate:$countdownDate" +
                ",solarDate:$solarDate"
    }

}
