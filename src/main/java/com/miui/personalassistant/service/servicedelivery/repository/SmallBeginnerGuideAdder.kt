/*
 * Decides whether the small beginner guide widget card joins a service list, and only then lets
 * the base adder add it with the fixed package and provider names. The check needs
 * AppMsgBridge.callNeedCTAMethod to return true and the flag DAO's isEnabled to return false. It
 * then reads the exposure cache from BeginnerGuiderExposureHelper. An empty cache writes card_type
 * 0 and shows the card. Otherwise it counts the days with exposures and checks today's entry
 * against that entry's own cap.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.util.Log
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import beginner.cache.BeginnerGuiderExposureHelper
import prefs.DataStoreWriter

class SmallBeginnerGuideAdder: LocalWidgetServiceCardAdder(
    packageName, providerName
) {
    companion object {
        const val TAG = "SmallBeginnerGuideAdder"
        const val packageName = "com.miui.personalassistant"
        const val providerName = "com.miui.personalassistant.service.zalneza.beginner.widget.SmallBeginnerGuiderWidgetProvider"
    }

    /**
     * Returns false whenever the CTA check is false or the flag DAO reports enabled; the
     * beginner_guide_card_click preference is read only for logging.
     */
    private fun isAddToList(): Boolean {
        var beginnerGuideCardShow = false
        val needCTAForAICenter = AppMsgBridge.callNeedCTAMethod()
        val isBeginnerGuideCardClicked = PreferenceUtils.preferences.getBoolean("beginner_guide_card_click", false)
        val isPrivacyWithdrawn = AppDatabase.getInstance().flagDao().isEnabled()
        AppLog.info(
            "SmallBeginnerGuiderWidgetHelper",
            "needShowBeginnerGuideCard isBeginnerGuideCardClicked:$isBeginnerGuideCardClicked, isPrivacyWithdrawn:$isPrivacyWithdrawn, needCTAForAICenter:$needCTAForAICenter"
        )

        if (needCTAForAICenter && !isPrivacyWithdrawn) {
            val exposureCache = BeginnerGuiderExposureHelper.getExposureCache()
            // Only cache days with an exposureCount above 0 are counted.
            var alreadyExposureDays = 0
            if (!exposureCache.isEmpty) {
                BeginnerGuiderExposureHelper.logExposureCache("handle card unClick", exposureCache)
                exposureCache.dayAlreadyExposureData.forEach {
                    if (it.exposureCount > 0) {
                        val time = TimeUtils.getFormatTimeString(it.timestamp)
                        AppLog.info(
                            "SmallBeginnerGuiderWidgetHelper",
                            "actualShowBeginnerGuiderCard dayIndex:${it.dayIndex}, " +
                                    "time:$time, exposureCount:${it.exposureCount}, " +
                                    "maxExposureCount:${it.maxExposureCount}"
                        )
                        alreadyExposureDays++
                    }
                }

                val maxExposureDays: Int = exposureCache.maxExposureDays
                AppLog.info(
                    "SmallBeginnerGuiderWidgetHelper",
                    "actualShowBeginnerGuiderCard alreadyExposureDays:$alreadyExposureDays, maxExposureDays:$maxExposureDays"
                )

                //达到天数上限
                if (alreadyExposureDays <= maxExposureDays) {
                    // Today's entry is matched only when its stored timestamp equals the
                    // noon-of-today millis exactly.
                    val currTime = BeginnerGuiderExposureHelper.getNoonCalendar(System.currentTimeMillis()).timeInMillis
                        AppLog.info("SmallBeginnerGuiderWidgetHelper", "actualShowBeginnerGuiderCard currTime:" + TimeUtils.getFormatTimeString(currTime))
                        val todayExposureData = exposureCache.dayAlreadyExposureData.find { it.timestamp == currTime }

                    // With no entry for today, the result stays false.
                    if (todayExposureData != null) {
                        val todayAlreadyExposureCount = todayExposureData.exposureCount
                        val maxTodayExposureCount = todayExposureData.maxExposureCount
                        AppLog.info(
                            "SmallBeginnerGuiderWidgetHelper",
                            "actualShowBeginnerGuiderCard todayAlreadyExposureCount:$todayAlreadyExposureCount, maxTodayExposureCount:$maxTodayExposureCount"
                        )

                        //达到当天次数上限且上限次数大等于0
                        if (maxTodayExposureCount < 0 || todayAlreadyExposureCount < todayExposureData.maxExposureCount) {
                            beginnerGuideCardShow = true
                        }
                    }

                } else {
                    beginnerGuideCardShow = false
                }
            } else {
                // With an empty cache, card_type is set to 0 and the card is shown.
                DataStoreWriter.putInt("card_type", 0)
                beginnerGuideCardShow = true
            }

            AppLog.info("SmallBeginnerGuiderWidgetHelper", "needShowBeginnerGuideCard showBeginnerGuideCard:${beginnerGuideCardShow}")
        }
        Log.i("SmallBeginnerGuideAdder", "isAddToList beginnerGuideCardShow:$beginnerGuideCardShow")
        return beginnerGuideCardShow
    }

    override fun addToList(intentServiceInfoList: ArrayList<IntentServiceInfo>) {
        // The check runs again on every call, reading preferences and the database each time.
        if (!isAddToList()) {
            return
        }
        super.addToList(intentServiceInfoList)
    }

}
