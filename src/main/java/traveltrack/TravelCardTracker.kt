package traveltrack

import android.util.Log
import app.track2.AnalyticsTracker
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import org.json.JSONObject

/**
 * Click and exposure events of the home page's travel cards (the full card and the incomplete
 * card's bind button). Every event goes out as a common click or expose event whose parameters
 * name the card's state.
 */
object TravelCardTracker {

    private const val TAG = "TravelCardTrackHelper"

    /**
     * One trip's part of a card payload: which card (main or near), train or flight, whether its
     * account is bound, the trip's source and id, the display type (1 flight, 2 train, 3 near) and
     * the clicked area's text.
     */
    @JvmStatic
    fun buildTrackInfo(
        isMain: Boolean,
        isTrain: Boolean,
        accountBound: Boolean,
        source: String?,
        hasTravel: Boolean,
        travelId: String?,
        type: Int,
        areaText: String?
    ): JSONObject = JSONObject().apply {
        put("is_main", isMain)
        put("is_train", isTrain)
        put("account_bound", accountBound)
        put("source", source ?: "")
        put("has_travel", hasTravel)
        put("travel_id", travelId ?: "")
        put("type", type)
        if (areaText != null) put("area_text", areaText)
    }

    /** A card payload with one trip (the "one" part) and no near trip. */
    @JvmStatic
    fun getClickPayload(
        isMain: Boolean,
        isTrain: Boolean,
        accountBound: Boolean,
        source: String?,
        hasTravel: Boolean,
        travelId: String?
    ): JSONObject = JSONObject().apply {
        put("one", buildTrackInfo(isMain, isTrain, accountBound, source, hasTravel, travelId, if (isTrain) 2 else 1, null))
        put("two", JSONObject())
    }

    @JvmStatic
    fun onTravelCardAreaClick(
        fromFlight: Boolean,
        hasNearTravel: Boolean,
        isTrain: Boolean,
        nearIsTrain: Boolean?,
        accountBound: Boolean,
        area: TravelCardClickArea,
        payload: String,
        areaText: String,
        thirdPartyApp: String
    ) {
        val params = cardParams(fromFlight, hasNearTravel, isTrain, nearIsTrain, accountBound, payload, thirdPartyApp)
        params["click_area"] = area.name
        params["click_text"] = areaText
        Log.d(TAG, "onTravelCardAreaClick: $params")
        AnalyticsTracker.trackClickCommon(params)
    }

    @JvmStatic
    fun trackCardVisible(
        fromFlight: Boolean,
        hasNearTravel: Boolean,
        isTrain: Boolean,
        nearIsTrain: Boolean?,
        accountBound: Boolean,
        payload: String,
        thirdPartyApp: String
    ) {
        val params = cardParams(fromFlight, hasNearTravel, isTrain, nearIsTrain, accountBound, payload, thirdPartyApp)
        Log.d(TAG, "trackCardVisible: $params")
        AnalyticsTracker.trackExposeCommon(params)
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
        params["click_text"] = hint
        Log.d(TAG, "trackCardButtonClickEvent: $params")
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
        Log.d(TAG, "trackCardButtonExposureEvent: $params")
        AnalyticsTracker.trackExposeCommon(params)
    }

    private fun cardParams(
        fromFlight: Boolean,
        hasNearTravel: Boolean,
        isTrain: Boolean,
        nearIsTrain: Boolean?,
        accountBound: Boolean,
        payload: String,
        thirdPartyApp: String
    ): MutableMap<String, Any> = linkedMapOf(
        "from_flight" to fromFlight,
        "has_near_travel" to hasNearTravel,
        "is_train" to isTrain,
        "account_bound" to accountBound,
        "payload" to payload,
        "third_party_app" to thirdPartyApp
    ).also { params -> nearIsTrain?.let { params["near_is_train"] = it } }

    private fun buttonParams(
        isAccountAd: Boolean,
        isStatusCardAd: Boolean,
        isTrain: Boolean,
        isWholePage: Boolean,
        isWholePage2: Boolean,
        payload: String,
        mobileTicketVersionName: String
    ): MutableMap<String, Any> = linkedMapOf(
        "is_account_ad" to isAccountAd,
        "is_status_card_ad" to isStatusCardAd,
        "is_train" to isTrain,
        "is_whole_page" to (isWholePage || isWholePage2),
        "payload" to payload,
        "mobile_ticket_version" to mobileTicketVersionName
    )
}
