/*
 * Holds one frequent location as a Gson-mapped record. The same place carries Baidu, Gaode and GPS
 * coordinate pairs, along with its source, priority and type tags, and toLatLng builds a LatLng
 * from the GPS pair only.
 */
package com.miui.personalassistant.service.zalneza.dorvovex.comm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FrequentLocationAddress(
    var name: String? = null,
    var address: String? = null,
    var city: String? = null,
    @SerializedName("baidu_lng")
    var baiduLng: Double = .0,
    @SerializedName("baidu_lat")
    var baiduLat: Double = .0,
    @SerializedName("gaode_lng")
    var gaodeLng: Double = .0,
    @SerializedName("gaode_lat")
    var gaodeLat: Double = .0,
    // GPS 经纬度
    var gpsLng: Double = .0,
    var gpsLat: Double = .0,

    var bigData: Boolean = false,

    @AddressSource
    var source: String? = null,
    var sourcePriorityLevel: Int = 0,
    @AddressType
    var addressType: String? = null,
    var updateTime: Long = .0.toLong()
) {
    @Retention(AnnotationRetention.SOURCE)
    annotation class AddressSource

    @Retention(AnnotationRetention.SOURCE)
    annotation class AddressType

    /**
     * Only gpsLat and gpsLng are used here, so a record with only Baidu or Gaode coordinates set
     * gives (0.0, 0.0).
     */
    fun toLatLng(): LatLng {
        return LatLng(gpsLat, gpsLng)
    }
}
