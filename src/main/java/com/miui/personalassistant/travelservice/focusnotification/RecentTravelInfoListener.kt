/*
 * Observes travel-info updates and ignores everything except CardViewBindResultTravelInfo. It then
 * branches on travelMainCardBindDataSource: 0 uses the bound trip's destination abroad flag, 1
 * dispatches at once, and any other value needs a UME result plus two successful loads. Each
 * branch reads the roaming status anew. It ends in dispatchRecommendCard,
 * loadAbroadServiceRecommendList or just a log line.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import androidx.lifecycle.Observer
import com.miui.miuiwidget.servicedelivery.animation.AnimationLog
import com.miui.personalassistant.backscreen.common.update.BackScreenUpdateStringBuilder
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoResponse
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.UmeViewBindResult
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

class RecentTravelInfoListener : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // A non-null value that is not a TravelInfo throws ClassCastException here; null passes
        // the cast and is then rejected by the type check below.
        val travelInfo = t as TravelInfo?
        if (travelInfo !is CardViewBindResultTravelInfo) {
            Log.i("travelService_RecentTravelInfoListener", "card bind data is not cvb")
            return
        }
        val cardViewBindResultTravelInfo: CardViewBindResultTravelInfo = travelInfo
        val dataSource = cardViewBindResultTravelInfo.travelMainCardBindDataSource
        // Source 0 is handled in the outer else branch; 1 takes the UME branch; every other value
        // falls into the unbound-card branch.
        if (dataSource != 0) {
            if (dataSource == 1) {
                Log.i("travelService_RecentTravelInfoListener", "card bind data is ume")
                val umeViewBindResult: UmeViewBindResult? = cardViewBindResultTravelInfo.umeViewBindResult
                // Defaults to an empty id when there is no UME result; the id is only logged and
                // does not affect dispatch.
                val cardId = umeViewBindResult?.mainCardBindUmeDataCardId ?: ""
                val userRoamingStatus = getUserRoamingStatus()
                Log.i("travelService_RecentTravelInfoListener", " umeTravelCardId is " + cardId + ", userRoamingStatus is " + userRoamingStatus)
                dispatchRecommendCard(userRoamingStatus)
            } else {
                Log.i("travelService_RecentTravelInfoListener", "onChanged main travel card do not bind data")
                // Without a UME bind result nothing is dispatched for an unbound main card.
                if (cardViewBindResultTravelInfo.umeViewBindResult == null) {
                    Log.i("travelService_RecentTravelInfoListener", "umeViewBindResult is null")
                    return
                }
                val isCrgtDataLoadSuccess = cardViewBindResultTravelInfo.isCrgtDataLoadSuccess
                val isUmeAuthority = TravelCenter.authority.isUmeAuthority()
                val isUmeDataLoadSuccess = cardViewBindResultTravelInfo.isUmeDataLoadSuccess
                val userRoamingStatus2 = getUserRoamingStatus()
                // isUmeAuthority is appended to the log text only; the dispatch decision below
                // ignores it.
                val builder = BackScreenUpdateStringBuilder.concatWithFlags("isCrgtDataLoadSuccess ", ", isUmeDataLoadSuccess ", ", isUmeAuthority ", isCrgtDataLoadSuccess, isUmeDataLoadSuccess)
                builder.append(isUmeAuthority)
                builder.append(", userRoamingStatus is ")
                builder.append(userRoamingStatus2)
                Log.i("travelService_RecentTravelInfoListener", builder.toString())
                // Both loads must succeed, e.g. crgt true with ume false only logs and dispatches
                // nothing.
                if (isCrgtDataLoadSuccess && isUmeDataLoadSuccess) {
                    dispatchRecommendCard(userRoamingStatus2)
                } else {
                    Log.i("travelService_RecentTravelInfoListener", "crgt data load fail or ume data load fail")
                }
            }
        } else {
            val cardBindTravelInfo2: TravelInfo? = cardViewBindResultTravelInfo.cardBindTravelInfo
            if (cardBindTravelInfo2 != null) {
                val travelDestLocationInfoResponse: TravelDestLocationInfoResponse? = cardBindTravelInfo2.destWeatherServer
                // Null when there is no destination response at all, which sends control to the
                // local fallback below rather than the domestic path.
                val abroad: Boolean? = if (travelDestLocationInfoResponse != null) travelDestLocationInfoResponse.abroad else null
                val userRoamingStatus3 = getUserRoamingStatus()
                val travelUniqueCode = cardBindTravelInfo2.travelUniqueCode()
                AnimationLog.appendAndLog(
                    StringBuilder("card bind data is not ume, and abroad is ").append(abroad)
                        .append(", userRoamingStatus is ").append(userRoamingStatus3).append(", travelUniqueCode is "),
                    travelUniqueCode,
                    "travelService_RecentTravelInfoListener"
                )
                // Three cases: server says abroad, server says domestic, or no server answer.
                if (abroad != null) {
                    if (abroad) {
                        // Persists the server's answer before acting on it, so the stored flag
                        // follows the last known value for this trip.
                        TravelMMKVHelper.Companion.getInstance().put(true, androidx.appfunctions.y_2.a("travelDestIsAbroad", travelUniqueCode), false)
                        loadAbroadServiceRecommendList(userRoamingStatus3, "travelDestIsAbroad" + travelUniqueCode)
                    } else {
                        TravelMMKVHelper.Companion.getInstance().put(false, androidx.appfunctions.y_2.a("travelDestIsAbroad", travelUniqueCode), false)
                        dispatchRecommendCard(userRoamingStatus3)
                    }
                } else {
                    // No server answer: fall back to the locally stored abroad flag
                    val localAbroad = TravelMMKVHelper.Companion.getInstance().getBoolean("travelDestIsAbroad" + travelUniqueCode, false)
                    com.miui.miuiwidget.servicedelivery.view.LogUtil.logBoolean("localAbroad is ", "travelService_RecentTravelInfoListener", localAbroad)
                    // The stored flag defaults to false, so a trip with nothing stored is treated
                    // as domestic.
                    if (localAbroad) {
                        loadAbroadServiceRecommendList(userRoamingStatus3, "travelDestIsAbroad" + travelUniqueCode)
                    } else {
                        dispatchRecommendCard(userRoamingStatus3)
                    }
                }
            } else {
                // Source 0 but no bound trip: neither recommendation path runs.
                Log.i("travelService_RecentTravelInfoListener", "card bind data is not ume but travel info is null")
            }
        }
    }
}
