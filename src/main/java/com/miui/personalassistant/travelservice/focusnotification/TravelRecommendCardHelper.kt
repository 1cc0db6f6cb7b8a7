/*
 * Refreshes the recommend card according to a status value, and separately reads the roaming mode
 * of both SIM slots by reflection as 0, 1 or -1. Status 0 applies a card under an applying flag.
 * Status 1, and other statuses outside GMT+08:00, request the abroad list. That request is skipped
 * when a stored switch is off or the unique code equals the last one stored in MMKV.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.miui.personalassistant.service.travel.network.AbroadServiceRequestManager
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import java.util.TimeZone

/**
 * 推荐卡片助手
 * 管理推荐卡片的刷新逻辑
 */
object TravelRecommendCardHelper {

    @JvmStatic
    fun refreshRecommendCard(status: Int) {
        val logTag4 = "travelService_RecentTravelInfoListener"

        when (status) {
            0 -> {
                Log.i(logTag4, "user is in cn")
                // 终端国内 & 无行程或国内行程
                if (TravelCenter.applicationCallback != null) {
                    val cardController = AbroadServiceRequestManager().cardController
                    // While the flag is set, a call only logs. The flag is set before applying and
                    // cleared in finally, so an exception from applyRecommendCard still frees it.
                    val applying = cardController.applying
                    if (applying.get()) {
                        Log.i(
                            "travelService_TravelRecommendCardController",
                            "userHaveNoOrDomesticTravelAndInDomestic is applying"
                        )
                    } else {
                        applying.set(true)
                        try {
                            cardController.applier.applyRecommendCard()
                        } catch (e: Exception) {
                            Log.e(
                                "travelService_TravelRecommendCardController",
                                "userHaveNoOrDomesticTravelAndInDomestic err ${e.message ?: ""}"
                            )
                        } finally {
                            applying.set(false)
                        }
                    }
                }
                TravelMMKVHelper.getInstance().put("", "lastReqRecommentCardOutCn", false)
            }
            1 -> {
                Log.i(logTag4, "user is not in cn")
                // 终端国外 & 无行程
                loadAbroadServiceRecommendList(status, "inAbroadAndHaveNoTravel")
            }
            else -> {
                // For statuses other than 0 and 1, a default zone shown as GMT+08:00 ends here
                // with no request.
                val isEastern8 = isInEasternEightZones()
                com.miui.miuiwidget.servicedelivery.view.r_2.a(
                    "recommendCardController isInEasternEightZones is ", logTag4, isEastern8
                )
                if (isEastern8) {
                    Log.i(logTag4, "roamingMode is not support")
                    return
                } else {
                    loadAbroadServiceRecommendList(status, "inAbroadAndHaveNoTravel")
                }
            }
        }
    }

    @JvmStatic
    fun loadAbroadServiceRecommendList(status: Int, travelUniqueCode: String) {
        val logTag = "travelService_RecentTravelInfoListener"
        // The switch defaults to true, so a missing entry allows loading.
        val canLoad = TravelMMKVHelper.getInstance()
            .getBoolean("canLoadAbroadServiceRecommendList", true)
        if (!canLoad) {
            Log.i(logTag, "canLoadAbroadServiceRecommendList is false")
            return
        }

        val isEastern8 = isInEasternEightZones()
        com.miui.miuiwidget.servicedelivery.view.r_2.a(
            "loadAbroadServiceRecommendList isInEasternEightZones is ", logTag, isEastern8
        )

        // For example, status 1 or -1 outside GMT+08:00 forces "inAbroadAndHaveNoTravel", while
        // status 0, or any status inside GMT+08:00, keeps the passed code.
        val overrideUniqueCode = if ((status == 1 || status == -1) && !isEastern8) {
            "inAbroadAndHaveNoTravel"
        } else {
            travelUniqueCode
        }

        var isDifferent = false
        // Only status 1 compares against lastReqRecommentCardOutCn; every other status, -1
        // included, compares against lastReqRecommentCardInCn. An equal code returns early.
        if (status == 1) {
            Log.i(logTag, "user is not in cn")
            isDifferent = overrideUniqueCode != TravelMMKVHelper.getInstance()
                .getString("lastReqRecommentCardOutCn")
        } else {
            Log.i(logTag, "user is in cn or not support")
            isDifferent = overrideUniqueCode != TravelMMKVHelper.getInstance()
                .getString("lastReqRecommentCardInCn")
        }
        com.miui.miuiwidget.servicedelivery.view.r_2.a(
            "thisTravelUniqueCode and lastTravelUniqueCode is different ", logTag, isDifferent
        )

        if (!isDifferent) {
            return
        }

        try {
            // Nothing is sent with a null applicationCallback, and request exceptions are only
            // logged.
            if (TravelCenter.applicationCallback != null) {
                AbroadServiceRequestManager().refreshAbroadServiceRecommend(status, overrideUniqueCode)
            }
        } catch (e: Exception) {
            com.miui.maml.widget.edit.e_2.a("loadAbroadServiceRecommendList failure err msg ", e.message, logTag)
        }
    }

    @JvmStatic
    fun isInEasternEightZones(): Boolean {
        val logTag = "travelService_RecentTravelInfoListener"
        // The standard-time short name of the default zone is used, so daylight saving does not
        // change it; only the exact string "GMT+08:00" matches.
        val timeZone = TimeZone.getDefault().getDisplayName(false, 0)
        Log.i(logTag, "timeZone is $timeZone")
        return timeZone == "GMT+08:00"
    }

    @JvmStatic
    fun getUserRoamingStatus(): Int {
        val logTag = "travelService_RecentTravelInfoListener"

        // This first attempt only checks that getRoamingModeForPhoneId(int) exists; a missing
        // class or method gives -1 before any call is made.
        try {
            val clazz = Class.forName("miui.telephony.TelephonyManagerEx")
            clazz.getDeclaredMethod("getRoamingModeForPhoneId", Int::class.javaPrimitiveType)
        } catch (e: Exception) {
            Log.i(logTag, "isRoamingModeAvailable Exception $e")
            return -1
        }

        return try {
            val clazz = Class.forName("miui.telephony.TelephonyManagerEx")

            val getDefaultMethod = clazz.getMethod("getDefault")
            getDefaultMethod.isAccessible = true
            val manager = getDefaultMethod.invoke(null)

            val method = clazz.getDeclaredMethod("getRoamingModeForPhoneId", Int::class.javaPrimitiveType)
            method.isAccessible = true

            val slot0RoamingMode = method.invoke(manager, 0) as Int
            val slot1RoamingMode = method.invoke(manager, 1) as Int

            // Modes -1, 0 and 4 count as domestic, and 0 is returned only when both slots qualify.
            // For example, modes 0 and 4 give 0, while modes 0 and 2 give 1.
            val isSlot0Domestic = slot0RoamingMode == -1 || slot0RoamingMode == 0 || slot0RoamingMode == 4
            val isSlot1Domestic = slot1RoamingMode == -1 || slot1RoamingMode == 0 || slot1RoamingMode == 4
            if (isSlot0Domestic && isSlot1Domestic) 0 else 1
        } catch (e: Exception) {
            Log.i(logTag, "userRoamingStatus Exception $e")
            -1
        }
    }
}
