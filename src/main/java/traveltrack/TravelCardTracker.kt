package traveltrack

import android.util.Log
import app.track2.AnalyticsTracker
import app.travelcard.TravelCardTrackHelper
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import org.json.JSONObject

/**
 * Events of the incomplete travel card's bind button (the full card reports through
 * [TravelCardTrackHelper]). Both go out as common click or expose events whose parameters name
 * the card's state.
 */
object TravelCardTracker {

    private const val TAG = "TravelCardTrackHelper"

    /**
     * The card payload: the one trip (as [TravelCardTrackHelper.buildTrackParams] describes it, in
     * the simple version for a flight and the detailed one for a train) under "one", and an empty
     * "two".
     */
    @JvmStatic
    fun getClickPayload(
        isFirstStroke: Boolean,
        isTrain: Boolean,
        isBound: Boolean,
        source: String?,
        isCompleted: Boolean,
        travelId: String?
    ): JSONObject = JSONObject().apply {
        put(
            "one",
            TravelCardTrackHelper.buildTrackParams(isFirstStroke, isTrain, isBound, source, isCompleted, travelId, if (isTrain) 2 else 1, null)
        )
        put("two", JSONObject())
    }

    @JvmStatic
    fun trackCardButtonClickEvent(
        isAccountAd: Boolean,
        isStatusCardAd: Boolean,
        isTrain: Boolean,
        isWholePage: Boolean,
        isWholePage2: Boolean,
        clickArea: TravelCardClickArea,
        payload: String,
        hint: String,
        mobileTicketVersionName: String
    ) {
        val params = buttonParams(isAccountAd, isStatusCardAd, isTrain, isWholePage, isWholePage2, payload, mobileTicketVersionName)
        params["click_area"] = clickArea.name
        params["click_element_text"] = hint
        Log.i(TAG, "trackCardButtonClickEvent: params: $params")
        AnalyticsTracker.trackClickCommon(params)
    }

    @JvmStatic
    fun trackCardButtonExposureEvent(
        isAccountAd: Boolean,
        isStatusCardAd: Boolean,
        isTrain: Boolean,
        isWholePage: Boolean,
        isWholePage2: Boolean,
        payload: String,
        mobileTicketVersionName: String
    ) {
        val params = buttonParams(isAccountAd, isStatusCardAd, isTrain, isWholePage, isWholePage2, payload, mobileTicketVersionName)
        Log.i(TAG, "trackCardButtonExposureEvent: params: $params")
        AnalyticsTracker.trackExposeCommon(params)
    }

    private fun buttonParams(
        isAccountAd: Boolean,
        isStatusCardAd: Boolean,
        isTrain: Boolean,
        isWholePage: Boolean,
        isWholePage2: Boolean,
        payload: String,
        mobileTicketVersionName: String
    ): MutableMap<String, Any> = linkedMapOf<String, Any>(
        "is_account_ad" to isAccountAd,
        "is_status_card_ad" to isStatusCardAd,
        "stroke_type_one" to if (isTrain) "火车" else "飞机",
        "is_whole_page" to (isWholePage || isWholePage2),
        "travel_info" to payload,
        "app_version_12306" to mobileTicketVersionName
    )
}
