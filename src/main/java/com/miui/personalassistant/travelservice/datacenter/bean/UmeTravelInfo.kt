/*
 * Models one flight card as a TravelInfo subclass, made of mostly nullable text fields filled in
 * from outside. The overrides build start and arrival times by joining a date string and a time
 * string with a space and passing the result to d(false). They also pick the arrival city and
 * date, and build an identity key from travelType, deptDate and flightNo. A nested Room converter
 * turns the jump page list into JSON text and back using the shared TravelCenter Gson instance.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.d
import androidx.room.TypeConverter
import java.lang.reflect.Type

class UmeTravelInfo : TravelInfo() {
    var cardId: String? = null
    var airlineLogo: String? = null
    var airlineName: String? = null
    var domesticFlight = false
    var deptCityName: String? = null
    var deptAirportName: String? = null
    var destCityName: String? = null
    var destAirportName: String? = null
    var flightNo: String? = null
    var userCheckinStatus = false
    var userBoardingStatus = false
    var supportCheckin = false
    var supportBoardingPass = false
    var deptDate: String? = null
    var deptTime: String? = null
    var deptTerminal: String? = null
    var week: String? = null
    var estDepDate: String? = null
    var checkinStatus: String? = null
    var changeDepartureTime: String? = null
    var checkinCounter: String? = null
    var seatNum: String? = null
    var flightStatus: String? = null
    var changeArriveTime: String? = null
    var destDate: String? = null
    var destTime: String? = null
    var destTerminal: String? = null
    var estArrDate: String? = null
    var etd: String? = null
    var eta: String? = null
    var boardingStatus: String? = null
    var boardingGate: String? = null
    var destWeather: String? = null
    var destTemperature: String? = null
    var destWeatherJumpUrl: String? = null
    var ckiOpenTime: String? = null
    var ckiCloseTime: String? = null
    var ckiOpenDate: String? = null
    var ckiCloseDate: String? = null
    var buttonJumpParameter: String? = null
    var buttonJumpPageId: String? = null
    var cardJumpParameter: String? = null
    var cardJumpPageId: String? = null
    var deptAirPortEnName: String? = null
    var deptAirportCode: String? = null
    var destAirPortEnName: String? = null
    var destAirportCode: String? = null
    var jumpType: String? = null
    var destLandPOS: String? = null
    var carousel: String? = null
    var flightDate: String? = null
    var jumpUrlList: List<UmeJumpPageInfo>? = null

    override fun generateStartTravelTimeSec(): Long {
        // Kotlin string templates print null fields as the text "null", so with both fields unset
        // d receives "null null".
        return ("$deptDate $deptTime").d(false)
    }

    // Prefers the estimated arrival when an ETA is present
    override fun generateArriveTimeSec(): Long {
        // A null or empty ETA falls back to the scheduled destDate and destTime; estArrDate itself
        // is not checked, so a null estArrDate with an ETA gives "null <eta>".
        return if (!eta.isNullOrEmpty()) {
            ("$estArrDate $eta").d(false)
        } else {
            ("$destDate $destTime").d(false)
        }
    }

    override fun arriveCity(): String? {
        return destCityName
    }

    override fun arriveDate(): String? {
        // The choice rests on estArrDate alone, while generateArriveTimeSec chooses on eta, so the
        // date returned here and the arrival time can come from different sources.
        return if (estArrDate == null) destDate else estArrDate
    }

    /**
     * Room calls this pair to store jumpUrlList as one JSON text column, and both directions use
     * TravelCenter.travelGsonInstance.
     */
    class UmeJumpPageInfoConverter {

        @TypeConverter
        fun objectToString(umeJumpPageInfoList: List<UmeJumpPageInfo>): String {
            val gson: Gson = TravelCenter.travelGsonInstance
            return gson.toJson(umeJumpPageInfoList)
        }

        @TypeConverter
        fun stringToObject(
            json: String
        ): List<UmeJumpPageInfo> {
            // The anonymous TypeToken subclass keeps the generic element type that a plain List
            // class would lose to erasure, so Gson builds UmeJumpPageInfo items.
            val listType: Type =
                object : TypeToken<List<UmeJumpPageInfo>>() {}.getType()
            val gson: Gson = TravelCenter.travelGsonInstance
            return gson.fromJson(json, listType)
        }
    }

    data class UmeJumpPageInfo(val key: String?, val value: String?)

    override fun generateUniqueCode(): String {
        /**
         * With deptDate D and flightNo F this gives "<travelType>&D&F", so cards matching on all
         * three fields share one code, and unset fields appear as "null".
         */
        return "$travelType&$deptDate&$flightNo"
    }
}
