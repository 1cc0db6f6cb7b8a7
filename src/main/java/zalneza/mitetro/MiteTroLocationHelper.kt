/*
 * Reads parked-location coordinates from the widget data. Each getter parses the JSON in the
 * location field into ParkingStatusData and returns one coordinate as a string: either the plain
 * latitude and longitude or the GCJ-02 pair. Every call parses the JSON again, so reading all four
 * values parses it four times.
 */
package zalneza.mitetro

import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import com.miui.personalassistant.utils.AppLog

object MiteTroLocationHelper {
    private const val TAG = "ZalneZa_MiteTroStore"

    /**
     * A null parse result is the only failure the getters handle; each one logs it and returns "".
     */
    internal fun parseParkingStatus(data: String): ParkingStatusData? {
        return JsonHelper.GSON.fromJson(data, ParkingStatusData::class.java)
    }

    fun getLatitude(data: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(data.location)
        if (parkingStatusData == null) {
            AppLog.error(TAG, "getDorvovexLatitude failed parkingStatusData is null")
            return ""
        }
        // The coordinate is converted with toString, so its format follows the field's type, with
        // no rounding applied here.
        return parkingStatusData.latitude.toString()
    }

    fun getLongitude(data: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(data.location)
        if (parkingStatusData == null) {
            AppLog.error(TAG, "getDorvovexLongitude failed parkingStatusData is null")
            return ""
        }
        return parkingStatusData.longitude.toString()
    }

    /**
     * Same steps as getLatitude, but reads the GCJ-02 latitude field.
     */
    fun getLatitudeGcj02(data: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(data.location)
        if (parkingStatusData == null) {
            AppLog.error(TAG, "getDorvovexLatitudeInGCJ02 failed parkingStatusData is null")
            return ""
        }
        return parkingStatusData.latitudeInGCJ02.toString()
    }

    /**
     * Same steps as getLongitude, but reads the GCJ-02 longitude field.
     */
    fun getLongitudeGcj02(data: MiteTroReminderWidgetData): String {
        val parkingStatusData = parseParkingStatus(data.location)
        if (parkingStatusData == null) {
            AppLog.error(TAG, "getDorvovexLongitudeInGCJ02 failed parkingStatusData is null")
            return ""
        }
        return parkingStatusData.longitudeInGCJ02.toString()
    }
}
