/*
 * Decides, when travel info arrives, whether it is complete enough to request travel data or only
 * warrants a not-complete hint in the fragment's bubble. Home address, company address and travel
 * mode each count as known if the stored travel information holds them, or if a predicted value
 * parsed from the JSON strings in travelMode supplies them. The three helpers log parse failures
 * and treat them as not known, so a malformed string leads only to the hint.
 */
package com.miui.personalassistant.service.zalneza.travel.page

import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.travel.entity.TravelInfoWrapper
import org.json.JSONObject

private const val TAG = "ZalneZa_TravelBubble"

class TravelInfoHandler(private val fragment: TravelFragment) : (TravelInfoWrapper?) -> Unit {
    override fun invoke(data: TravelInfoWrapper?) {
        // Set by whichever branch acts; it stays false when data is null, so the fallback below
        // still shows the hint.
        var handled = false

        if (data != null) {
            val homeAddress = getPredictedHomeAddressBigData(data)

            val companyAddress = getPredictedCompanyAddressBigData(data)

            val hasTravelMode = getPredictedTravelData(data)

            val travelInformation = data.travelInformation

            fragment.run {
                // All three pairs must pass, e.g. a null family_address still passes when a
                // predicted home address was found.
                if (travelInformation != null &&
                    (travelInformation.family_address != null || homeAddress) &&
                    (travelInformation.company_address != null || companyAddress) &&
                    (travelInformation.trip_information?.travelMode != null || hasTravelMode != 0)) {
                    // 隐藏/刷新气泡
                    bubblePreference?.let { showTopBubbleViewText(it, "nothing", "") }
                    // The bubble is reset with the "nothing" key and empty text before the
                    // request, so an earlier not-complete hint does not linger.
                    travelViewModel.requestData()
                    handled = true
                } else {
                    bubblePreference?.let {
                        // 数据不完善, 无法请求, 只提示不做任何处理.
                        val text = PAApplication.instance.getString(R.string.pa_feature_hint_travel_not_compete)
                        showTopBubbleViewText(it, "travel_infos_not_complete", text)
                        handled = true
                    }
                }
            }
        }

        // Reached when data is null, or when the bubble preference was null; in that second case
        // this block does nothing either.
        if (!handled) {
            fragment.run {
                bubblePreference?.let {
                    val text =
                        PAApplication.instance.getString(R.string.pa_feature_hint_travel_not_compete)
                    showTopBubbleViewText(it, "travel_infos_not_complete", text)
                }
            }
        }
    }

    /**
     * Returns 0 or 1. For example, a mode of "PUBLIC_TRANSPORT_LITTLE_USE" or "UNKNOWN" gives 0,
     * while any other parsed mode gives 1. An absent or empty entry, or JSON that fails to parse,
     * also gives 0.
     */
    private fun getPredictedTravelData(data: TravelInfoWrapper?): Int {
        return try {
            val travelModes = data?.travelMode
            val commonCommuteModeServerPredicted = travelModes?.get("common_commute_mode_server_predicted")
            if (!TextUtils.isEmpty(commonCommuteModeServerPredicted)) {
                val value = JSONObject(commonCommuteModeServerPredicted!!).optString("mode")
                Log.i(TAG, "getPredictedTravelData = $value")
                if ("PUBLIC_TRANSPORT_LITTLE_USE" == value) 0
                else if ("UNKNOWN" == value) 0
                else 1
            } else 0
        } catch (e: Exception) {
            Log.e(TAG, "getPredictedTravelData error ", e)
            0
        }
    }

    /**
     * Parses twice: the frequent_location_address_local_predicted entry is JSON whose
     * localPredictAddress field is itself a JSON string, and the result is true only when that
     * inner object's home field is non-empty.
     */
    private fun getPredictedHomeAddressBigData(data: TravelInfoWrapper?): Boolean {
        val travelModes = data?.travelMode
        val serverPredict = travelModes?.get("frequent_location_address_local_predicted")
        try {
            if (!TextUtils.isEmpty(serverPredict)) {
                val serverPredictAddress = JSONObject(serverPredict!!).optString("localPredictAddress")
                if (!TextUtils.isEmpty(serverPredictAddress)) {
                    val removedQuotation = JSONObject(serverPredictAddress).optString("home")
                    if (!TextUtils.isEmpty(removedQuotation)) return true
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getPredictedHomeAddressBigData error", e)
        }
        return false
    }

    /**
     * Same two-level parse as the home check, but it tests the inner company field instead.
     */
    private fun getPredictedCompanyAddressBigData(data: TravelInfoWrapper?): Boolean {
        val travelModes = data?.travelMode
        val serverPredict = travelModes?.get("frequent_location_address_local_predicted")
        try {
            if (!TextUtils.isEmpty(serverPredict)) {
                val value = JSONObject(serverPredict!!).optString("localPredictAddress")
                if (!TextUtils.isEmpty(value)) {
                    val companyAddress = JSONObject(value).optString("company")
                    if (!TextUtils.isEmpty(companyAddress)) return true
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "getPredictedCompanyAddressBigData error", e)
        }
        return false
    }
}
