/*
 * Reads the parking spot stored as JSON in a widget's location field and returns one of its
 * coordinates as a string. Each getter parses that field again through parseParkingStatus, so
 * nothing is cached between calls and they can be made in any order. If parsing gives null, the
 * getter logs an error under a store tag and returns an empty string. Otherwise it returns the
 * chosen field's toString(). The plain and GCJ02 latitude and longitude are separate stored
 * fields, and nothing here converts between coordinate systems.
 */
package mitetro.helper

import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import com.miui.personalassistant.utils.AppLog

object MiteTroLocationUtils {
    /**
     * 解析停车数据
     */
    internal fun parseParkingStatus(data: String): ParkingStatusData? {
        // A null result is the only failure the getters check for. Each getter turns it into an
        // empty string.
        return JsonUtils.GSON.fromJson(data, ParkingStatusData::class.java)
    }

    /**
     * 解析停车点的纬度
     */
    fun getDorvovexLatitude(widgetData: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(widgetData.location)
        if (parkingStatusData == null) {
            AppLog.error(
                "ZalneZa_MiteTroStore",
                "getDorvovexLatitude failed parkingStatusData is null"
            )
            // An empty string is the failure value, so callers must check for it before treating
            // the result as a number.
            return ""
        }
        return parkingStatusData.latitude.toString()
    }

    /**
     * 解析停车点GCJ02坐标系下的纬度
     */
    fun getDorvovexLatitudeInGCJ02(widgetData: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(widgetData.location)
        if (parkingStatusData == null) {
            AppLog.error(
                "ZalneZa_MiteTroStore",
                "getDorvovexLatitudeInGCJ02 failed parkingStatusData is null"
            )
            return ""
        }
        // Reads a separately stored value. It is not derived from the plain latitude.
        return parkingStatusData.latitudeInGCJ02.toString()
    }

    /**
     * 解析停车点的经度
     */
    fun getDorvovexLongitude(widgetData: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(widgetData.location)
        if (parkingStatusData == null) {
            AppLog.error(
                "ZalneZa_MiteTroStore",
                "getDorvovexLongitude failed parkingStatusData is null"
            )
            return ""
        }
        return parkingStatusData.longitude.toString()
    }

    /**
     * 解析停车点GCJ02坐标系下的经度
     */
    fun getDorvovexLongitudeInGCJ02(widgetData: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(widgetData.location)
        if (parkingStatusData == null) {
            AppLog.error(
                "ZalneZa_MiteTroStore",
                "getDorvovexLongitudeInGCJ02 failed parkingStatusData is null"
            )
            return ""
        }
        return parkingStatusData.longitudeInGCJ02.toString()
    }
}
