/*
 * Builds travel card tracking properties from booleans and strings, turning flags into fixed
 * Chinese labels. buildTrackParams returns a JSONObject, while trackExpandClick and
 * trackExpandVisible both fill a LinkedHashMap through putCommonParams, add or adjust keys, log it
 * and send it to TrackReporter as a click or an exposure event.
 */
package app.travelcard

import android.util.Log
import app.track2.TrackReporter
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import org.json.JSONObject

object TravelCardTrackHelper {
    private const val TAG = "TravelCardTrackHelper"

    @JvmStatic
    fun buildTrackParams(
        isFirstStroke: Boolean,
        isTrainStroke: Boolean,
        isBound: Boolean,
        source: String?,
        isCompleted: Boolean,
        travelId: String?,
        mVersionType: Int,
        elements: String?
    ): JSONObject {
        val properties = JSONObject()
        // The key depends on isFirstStroke and the label on isTrainStroke, so only one of
        // stroke_type_one and stroke_type_two is ever set here.
        properties.put(
            if (isFirstStroke) "stroke_type_one" else "stroke_type_two",
            if (isTrainStroke) "火车" else "飞机"
        )
        properties.put("is_bound", if (isBound) "已绑定" else "未绑定")
        // org.json's put with a null value removes the key, so a null source, travelId or elements
        // leaves that key out.
        properties.put("source", source)
        properties.put("is_complete", if (isCompleted) "是" else "否")
        properties.put("travel_id", travelId)
        // Only 1, 2 and 3 map to labels; any other version type, such as 0, is written as "-1".
        properties.put(
            "version_type", when (mVersionType) {
                1 -> {
                    "简洁版"
                }
                2 -> {
                    "详细版"
                }
                3 -> {
                    "小卡"
                }
                else -> "-1"
            }
        )
        properties.put("elements", elements)
        return properties
    }

    @JvmStatic
    fun putCommonParams(
        params: LinkedHashMap<String, String>,
        isSimpleVersion: Boolean,
        isMultiItinerary: Boolean,
        isTrainStroke: Boolean,
        isTrainStroke2: Boolean?,
        isBound: Boolean,
        travelInfo: String,
        elementText: String?,
        app12306version: String?
    ) {
        // Unlike buildTrackParams, version_type here has just two labels, chosen by
        // isSimpleVersion.
        params["version_type"] = if (isSimpleVersion) "简洁版" else "详细版"
        params["stroke_type_one"] = if (isTrainStroke) "火车" else "飞机"
        params["is_bound"] = if (isBound) "已绑定" else "未绑定"
        // is_multi_itinerary is only written when true, so its value is always "true";
        // stroke_type_two also needs a non-null isTrainStroke2.
        if (isMultiItinerary) {
            params["is_multi_itinerary"] = isMultiItinerary.toString()
            if (isTrainStroke2 != null) {
                params["stroke_type_two"] = if (isTrainStroke2) "火车" else "飞机"
            }
        }
        if (app12306version != null) {
            params["app_version_12306"] = app12306version
        }
        // An empty travelInfo is left out, while an empty non-null elementText is still written.
        if (travelInfo.isNotEmpty()) {
            params["travel_info"] = travelInfo
        }
        if (elementText != null) {
            params["click_element_text"] = elementText
        }
    }

    @JvmStatic
    fun trackExpandClick(
        isSimpleVersion: Boolean,
        isMultiItinerary: Boolean,
        isTrainStroke: Boolean,
        isTrainStroke2: Boolean?,
        isBound: Boolean,
        area: TravelCardClickArea,
        travelInfo: String,
        elementName: String,
        app12306version: String?
    ) {
        val params = LinkedHashMap<String, String>()
        // elementName is passed as click_element_text here, so areas without a mapping below keep
        // it, even when empty.
        putCommonParams(
            params,
            isSimpleVersion,
            isMultiItinerary,
            isTrainStroke,
            isTrainStroke2,
            isBound,
            travelInfo,
            elementName,
            app12306version
        )
        var clickElementText: String? = null
        when (area) {
            TravelCardClickArea.TITLE_AREA -> {
                clickElementText = "收起"
            }
            TravelCardClickArea.CURRENT_AREA -> {
                clickElementText = "主功能区"
            }
            TravelCardClickArea.BIND_AREA -> {
                clickElementText = "绑定区"
            }
            TravelCardClickArea.START_BUTTON_AREA -> {
                clickElementText = "button1"
            }
            TravelCardClickArea.MIDDLE_BUTTON_AREA -> {
                clickElementText = "button2"
            }
            TravelCardClickArea.RIGHT_BUTTON_AREA -> {
                clickElementText = "button3"
            }
            TravelCardClickArea.NEAR_AREA, TravelCardClickArea.NEAR_AREA_TOP -> {
                clickElementText = "子行程"
            }
            TravelCardClickArea.WEATHER_AREA -> {
                clickElementText = "天气"
            }
            else -> {}
        }
        // Weather clicks are recorded under the main area label, while the weather label still
        // reaches element_name below when elementName is empty.
        if (clickElementText != null) {
            params["click_element_text"] = if (area == TravelCardClickArea.WEATHER_AREA) {
                "主功能区"
            } else {
                clickElementText
            }
        }
        // NEAR_AREA_TOP always overrides element_name; otherwise an empty elementName falls back
        // to the area label, e.g. WEATHER_AREA with "" gives click_element_text "主功能区" and
        // element_name "天气".
        params["element_name"] = if (area == TravelCardClickArea.NEAR_AREA_TOP) {
            "全部行程"
        } else if (elementName.isEmpty() && clickElementText != null && clickElementText.isNotEmpty()) {
            clickElementText
        } else {
            elementName
        }
        Log.i(TAG, "trackTravelCardExpandClick: params: $params")
        // The cast only widens the value type for TrackReporter; the map keeps String values.
        TrackReporter.trackClick("603.1.28.1.35211", params as Map<String, Any>)
    }

    @JvmStatic
    fun trackExpandVisible(
        isSimpleVersion: Boolean,
        isMultiItinerary: Boolean,
        isTrainStroke: Boolean,
        isTrainStroke2: Boolean?,
        isBound: Boolean,
        travelInfo: String,
        app12306version: String?
    ) {
        val params = LinkedHashMap<String, String>()
        // A null elementText means no click_element_text key is sent for exposures.
        putCommonParams(
            params,
            isSimpleVersion,
            isMultiItinerary,
            isTrainStroke,
            isTrainStroke2,
            isBound,
            travelInfo,
            null,
            app12306version
        )
        Log.i(TAG, "trackTravelCardExpandVisible: params: $params")
        TrackReporter.trackExpose("603.1.28.1.35210", params as Map<String, Any>)
    }
}
