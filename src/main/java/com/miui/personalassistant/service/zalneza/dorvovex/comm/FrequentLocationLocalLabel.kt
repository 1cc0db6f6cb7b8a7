/*
 * Holds one locally cached label for a frequent location: its name, coordinates, label type, debug
 * parameters and a time-to-live in seconds.
 */
package com.miui.personalassistant.service.zalneza.dorvovex.comm

import androidx.annotation.Keep

@Keep
data class FrequentLocationLocalLabel(
    val name: String? = "",
    /**本地缓存时长,本地缓存ttl,单位(秒)*/
    val ttlSecond: Int = 0,//本地缓存ttl,单位(秒)

    val updateTimestamp: Long = 0,//更新时间点

    /**详细信息,可以存放计算时候的参数*/
    val debug: Map<String, String>? = null,

    val latitude: Double? = 0.0,//纬度
    val longitude: Double? = 0.0,//经度
    /**label标签类型*/
    var addressType: String? = null,
) {
}
