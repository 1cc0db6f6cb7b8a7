/*
 * Holds shared service-delivery helpers: a fixed list of small widget provider classes,
 * read-permission granting for file URIs, and completion of intent-driven service cards.
 * checkIntentFinishIsValid looks up an instance in the current entity held by
 * ServiceDeliveryDataProcessor. Only when the first card of a matching item is a widget from the
 * calling package does it hand off to markInstanceCompleted2. That method changes the shared
 * ServiceDeliveryDataProcessor singleton first and then posts a CompleteServiceRunnable to
 * TaskScheduler.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.bean.WidgetImplInfo
import com.miui.miuiwidget.servicedelivery.view.CompleteServiceRunnable
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.anniversary.widget.SmallAnniversaryWidgetProvider
import com.miui.personalassistant.service.zalneza.attendance.widget.SmallAttendanceWidgetProvider
import com.miui.personalassistant.service.zalneza.beginner.widget.SmallBeginnerGuiderWidgetProvider
import com.miui.personalassistant.service.zalneza.boarding.widget.SmallBoardingReminderWidgetProvider
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.countdown.widget.SmallCountDownWidgetProvider
import com.miui.personalassistant.service.zalneza.flag.widget.SmallFlagWidgetProvider
import com.miui.personalassistant.service.zalneza.food.widget.SmallFoodWidgetProvider
import com.miui.personalassistant.service.zalneza.iot.widget.SmallIotWidgetProvider
import com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicinePromptWidgetProvider
import com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicineWidgetProvider
import com.miui.personalassistant.service.zalneza.metro_code.widget.SmallMetroCodeWidgetProvider
import com.miui.personalassistant.service.zalneza.park_asst.widget.SmallMiteTroWidgetProvider
import com.miui.personalassistant.service.zalneza.privacy.widget.SmallPrivacyUpdateWidgetProvider
import com.miui.personalassistant.service.zalneza.restrict_driving.widget.SmallRestrictDrivingWidgetProvider
import com.miui.personalassistant.service.zalneza.scan.widget.SmallScanWidgetProvider
import com.miui.personalassistant.service.zalneza.schedule.widget.SmallParticularScheduleWidgetProvider
import com.miui.personalassistant.service.zalneza.schedule.widget.SmallScheduleWidgetProvider
import com.miui.personalassistant.service.zalneza.solar_terms.widget.SmallSolarTermsWidgetProvider
import com.miui.personalassistant.service.zalneza.travel.widget.SmallTravelWidgetProvider
import com.miui.personalassistant.service.zalneza.weather.widget.SmallWeatherWidgetProvider
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.DebugLog
import app.task2.TaskScheduler
import kotlin.jvm.JvmField

object ServiceDeliveryHelper2 {
    private const val TAG = "ServiceDeliveryUtils"

    /**
     * Twenty provider classes. WidgetComponentEnableTask walks this list and sets each entry's
     * component in this app's package to enabled state 2, so adding a provider here brings it
     * under that task.
     */
    @JvmField
    val widgetProviders: List<Class<out BaseWidgetProvider<*>>> =
        listOf(
            SmallAttendanceWidgetProvider::class.java,
            SmallFlagWidgetProvider::class.java,
            SmallBoardingReminderWidgetProvider::class.java,
            SmallCountDownWidgetProvider::class.java,
            SmallFoodWidgetProvider::class.java,
            SmallSolarTermsWidgetProvider::class.java,
            SmallIotWidgetProvider::class.java,
            SmallMedicineWidgetProvider::class.java,
            SmallMedicinePromptWidgetProvider::class.java,
            SmallMetroCodeWidgetProvider::class.java,
            SmallMiteTroWidgetProvider::class.java,
            SmallRestrictDrivingWidgetProvider::class.java,
            SmallScanWidgetProvider::class.java,
            SmallScheduleWidgetProvider::class.java,
            SmallParticularScheduleWidgetProvider::class.java,
            SmallTravelWidgetProvider::class.java,
            SmallWeatherWidgetProvider::class.java,
            SmallAnniversaryWidgetProvider::class.java,
            SmallBeginnerGuiderWidgetProvider::class.java,
            SmallPrivacyUpdateWidgetProvider::class.java
        )

    /**
     * Grants read access on each URI to packageName through the application context. The try wraps
     * the whole loop, so the first URI that throws stops the grants for the rest of the list. The
     * exception is only logged, never rethrown, and an empty list grants nothing.
     */
    fun grantFileUriPermissions(
        packageName: String,
        uriList: List<Uri>,
    ) {
        try {
            for (uri in uriList) {
                PAApplication.instance.grantUriPermission(
                    packageName,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
        } catch (e: Exception) {
            DebugLog.logInfo(TAG, "fileAuthority", e)
        }
    }

    /**
     * 设置发现意图成功的服务交付卡片为完成状态
     */
    fun checkIntentFinishIsValid(instanceId: String) {
        val intentServiceInfoList: List<IntentServiceInfo>? =
            ServiceDeliveryDataProcessor.getInstance().getCurrentServiceDeliveryEntity()?.intentServiceInfoList
        // Binder.getCallingUid yields the caller's uid only while an incoming binder call is being
        // handled; outside one it returns this process's own uid. Only the first package name
        // mapped to that uid is kept. A uid with no packages gives an empty string, which fails
        // the check below.
        val sourcePackageName = PAApplication.instance.packageManager.getPackagesForUid(
            Binder.getCallingUid()
        )?.firstOrNull() ?: ""
        if (TextUtils.isEmpty(sourcePackageName) || TextUtils.isEmpty(instanceId) || intentServiceInfoList == null) {
            Log.w(
                TAG,
                "checkIntentFinishIsValid: sourcePackageName : $sourcePackageName, instantId : $instanceId, intentServiceInfoList : $intentServiceInfoList"
            )
        } else {
            // The "can not find" warning is only logged when no item stopped the search
            run search@{
                // Items are scanned in list order. A matching item whose first card is missing, is
                // not of implType 1, or has no widgetImplInfo ends the search at once, even if a
                // later item has the same instanceId. A match whose widget package differs from
                // the caller only moves on to the next item.
                for (item in intentServiceInfoList) {
                    DebugLog.logDebug(TAG, "checkIntentFinishIsValid: intentServiceInfoList item instanceId: ${item.instanceId}")
                    if (item.instanceId == instanceId) {
                        if (item.intentCardList.isNullOrEmpty()) {
                            Log.w(TAG, "checkIntentFinishIsValid: item.intentCardList is null or empty")
                            return@search
                        }
                        // Only the first card of the item is checked; any further cards are
                        // ignored.
                        val card = item.intentCardList!![0]
                        if (card.implType != 1) {
                            Log.w(TAG, "checkIntentFinishIsValid: card type is not APP_WIDGET")
                            return@search
                        }
                        val widgetInfo: WidgetImplInfo? = card.widgetImplInfo
                        if (widgetInfo == null) {
                            Log.w(TAG, "checkIntentFinishIsValid: card widgetImplInfo is null")
                            return@search
                        }

                        // Example: caller package "a.b" and instanceId "x". An item with
                        // instanceId "x" whose first card has implType 1 and appPackage "a.b" is
                        // marked completed, and the return skips both warnings below.
                        if (widgetInfo.appPackage == sourcePackageName) {
                            markInstanceCompleted2(instanceId)
                            return
                        }
                    }
                }
                Log.w(TAG, "checkIntentFinishIsValid: can not find instanceId {$instanceId} in intentServiceInfoList")
            }
        }
        // Reached on every path that did not mark the instance completed, including the early
        // search exits, so this warning also follows each of the warnings above.
        Log.w(TAG, "instanceId: $instanceId is invalid")
    }

    fun markInstanceCompleted2(instanceId: String) {
        // The timestamp comes from SystemClock.elapsedRealtime, which counts from boot and is not
        // moved by wall-clock changes.
        ServiceDeliveryDataProcessor.getInstance().setForbidUpdate(SystemClock.elapsedRealtime(), 10000L)
        ServiceDeliveryDataProcessor.getInstance().markInstanceCompleted(instanceId)
        TaskScheduler.post(CompleteServiceRunnable(instanceId, 1))
    }
}
