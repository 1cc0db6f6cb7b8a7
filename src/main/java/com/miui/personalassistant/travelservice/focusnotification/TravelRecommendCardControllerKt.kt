/*
 * Decides whether to request or remove the abroad-service recommend card, based on the roaming
 * state. getUserRoamingStatus reads a roaming mode per SIM slot through reflection and reduces it
 * to -1, 0 or 1. dispatchRecommendCard routes on that value and, where it applies, checks the
 * GMT+08:00 time zone. loadAbroadServiceRecommendList gates the request on TravelMMKVHelper
 * entries: a load-allowed flag and the last codes requested in and out of CN.
 * AbroadServiceRequestManager is called only when TravelCenter.applicationCallback is set.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.service.travel.network.AbroadServiceRequestManager
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import java.util.TimeZone

private const val TAG = "travelService_RecentTravelInfoListener"

/**
 * Status 1 loads the abroad list at once. Status 0 removes the travel recommend card and resets
 * the stored out-of-CN code. Any other value, such as -1, loads the abroad list only when the time zone is not
 * GMT+08:00.
 */
fun dispatchRecommendCard(roamingStatus: Int) {
    when (roamingStatus) {
        1 -> {
            Log.i(TAG, "user is not in cn")
            loadAbroadServiceRecommendList(1, "inAbroadAndHaveNoTravel")
            return
        }
        0 -> {
            Log.i(TAG, "user is in cn")
            // Card deletion is skipped without an application callback, but the stored out-of-CN
            // entry below is reset in either case.
            if (TravelCenter.applicationCallback != null) {
                val recommendCardManager = AbroadServiceRequestManager().recommendCardManager
                // While the flag is set, deletion is skipped. The finally block clears the flag
                // even when tryDeleteTravelRecommendCard throws.
                val isApplying = recommendCardManager.isApplying
                if (isApplying.get()) {
                    Log.i(
                        "travelService_TravelRecommendCardController",
                        "userHaveNoOrDomesticTravelAndInDomestic is applying"
                    )
                } else {
                    isApplying.set(true)
                    try {
                        recommendCardManager.tryDeleteTravelRecommendCard()
                    } catch (e: Exception) {
                        Log.e(
                            "travelService_TravelRecommendCardController",
                            "userHaveNoOrDomesticTravelAndInDomestic err ${e.message ?: ""}"
                        )
                    } finally {
                        isApplying.set(false)
                    }
                }
            }
            // 重置 lastReqRecommentCardOutCn
            TravelMMKVHelper.getInstance()
                .put("", "lastReqRecommentCardOutCn", false)
            return
        }
    }

    // Only statuses other than 0 and 1 reach this point, for example -1 (unknown).
    val isInEasternEightZones = isInEasternEightZones()
    Log.i(TAG, "recommendCardController isInEasternEightZones is $isInEasternEightZones")
    if (isInEasternEightZones) {
        Log.i(TAG, "roamingMode is not support")
        return
    }

    loadAbroadServiceRecommendList(roamingStatus, "inAbroadAndHaveNoTravel")
}

fun isInEasternEightZones(): Boolean {
    val timeZone = TimeZone.getDefault()
    // Style 0 is TimeZone.SHORT with daylight time off. The check is an exact string match, so any
    // zone whose short standard name is not literally "GMT+08:00" counts as outside.
    val timeZoneId = timeZone.getDisplayName(false, 0)
    Log.i(TAG, "timeZone is $timeZoneId")
    return timeZoneId == "GMT+08:00"
}

fun loadAbroadServiceRecommendList(roamingStatus: Int, uniqueCode: String) {
    // The flag defaults to true when the key is absent; a stored false stops every load.
    val canLoadRecommend = TravelMMKVHelper.getInstance().getBoolean(
        "canLoadAbroadServiceRecommendList",
        true
    )

    if (!canLoadRecommend) {
        Log.i(TAG, "canLoadAbroadServiceRecommendList is false")
        return
    }

    val isInEasternEightZones = isInEasternEightZones()
    Log.i(
        TAG,
        "loadAbroadServiceRecommendList isInEasternEightZones is $isInEasternEightZones"
    )

    // Status -1 or 1 outside GMT+08:00 forces "inAbroadAndHaveNoTravel". Status 0, or any status
    // inside the zone, keeps the caller's uniqueCode.
    val finalUniqueCode =
        if ((roamingStatus == -1 || roamingStatus == 1) && !isInEasternEightZones) {
            "inAbroadAndHaveNoTravel"
        } else {
            uniqueCode
        }

    val isExecuteFlight: Boolean
    // Status 1 compares against the out-of-CN entry, and every other status against the in-CN
    // entry. If the chosen entry already equals finalUniqueCode, no request is made. The status 0
    // branch of dispatchRecommendCard rewrites the out-of-CN entry.
    if (roamingStatus == 1) {
        Log.i(TAG, "user is not in cn")
        val lastUniqueCode = TravelMMKVHelper.getInstance()
            .getString("lastReqRecommentCardOutCn")
        isExecuteFlight = finalUniqueCode != lastUniqueCode
    } else {
        Log.i(TAG, "user is in cn or not support")
        val lastUniqueCode = TravelMMKVHelper.getInstance()
            .getString("lastReqRecommentCardInCn")
        isExecuteFlight = finalUniqueCode != lastUniqueCode
    }
    Log.i(TAG, "thisTravelUniqueCode and lastTravelUniqueCode is different $isExecuteFlight")
    if (isExecuteFlight) {
        // Exceptions from creating the manager or from the request are logged and swallowed.
        try {
            if (TravelCenter.applicationCallback != null) {
                val requestManager = AbroadServiceRequestManager()
                requestManager.checkStoreAndLoadRecommend(roamingStatus,finalUniqueCode)
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "loadAbroadServiceRecommendList failure err msg ${e.message}"
            )
        }
    }
}

/**
 * if return -1, roam state unknown. if return 0, not roaming. if return 1, roaming.
 */
fun getUserRoamingStatus(): Int {
    // Stays -1 when the class or method lookup fails or any reflective call throws.
    var roamingStatus = -1
    try {
        val superTelephonyManagerClass =
            Class.forName("miui.telephony.TelephonyManagerEx")
        // This first lookup only probes that the method exists. If it is missing, the outer catch
        // logs and -1 is returned.
        superTelephonyManagerClass.getDeclaredMethod(
            "getRoamingModeForPhoneId",
            Int::class.javaPrimitiveType!!
        )
        try {
            val superTelephonyManagerClass =
                Class.forName("miui.telephony.TelephonyManagerEx")
            val getDefault = superTelephonyManagerClass.getMethod("getDefault")
            getDefault.isAccessible = true
            val superTelephonyManager =
                getDefault.invoke(null)
            val getRoamingModeForPhoneId =
                superTelephonyManagerClass.getDeclaredMethod(
                    "getRoamingModeForPhoneId",
                    Int::class.javaPrimitiveType!!
                )
            getRoamingModeForPhoneId.isAccessible = true
            // The as Int cast throws if the call returns null or a non-Int; the inner catch then
            // leaves -1.
            val roamingStateSub0 = getRoamingModeForPhoneId.invoke(
                superTelephonyManager, 0
            ) as Int
            val roamingStateSub1 = getRoamingModeForPhoneId.invoke(
                superTelephonyManager, 1
            ) as Int
            // A slot counts as not roaming when its mode is -1, 0 or 4, and 0 is returned only
            // when both slots qualify. For example, slot 0 = 4 and slot 1 = 0 give 0, while slot 0
            // = 2 gives 1.
            roamingStatus =
                if ((roamingStateSub0 == -1 || roamingStateSub0 == 0 || roamingStateSub0 == 4)
                    && (roamingStateSub1 == -1 || roamingStateSub1 == 0 || roamingStateSub1 == 4)
                ) 0 else 1
        } catch (e: Exception) {
            Log.i(TAG, "userRoamingStatus Exception $e")
        }
    } catch (e: Exception) {
        Log.i(TAG, "isRoamingModeAvailable Exception $e")
    }
    return roamingStatus
}
