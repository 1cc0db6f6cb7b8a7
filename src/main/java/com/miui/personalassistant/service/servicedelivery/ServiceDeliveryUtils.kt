/*
 * Validates intent-finish requests and holds shared service-delivery helpers.
 * checkIntentFinishIsValid takes the current delivery entity and finds the item whose instanceId
 * matches. It completes that instance only when the item's first card is a widget card whose
 * package equals the package of the Binder caller. Completing calls setForbidUpdate with the
 * current elapsedRealtime and 10000, marks the instance completed and passes a
 * CompleteServiceRunnable to TaskBase.execute.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.view.CompleteServiceRunnable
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
import app.task2.TaskBase

/**
 * The provider runs once, on the first getAppId call; Kotlin's default lazy mode is synchronized,
 * so later calls from any thread reuse that value.
 */
private val appIdLazy = lazy(ServiceDeliveryAppIdProvider())

fun getAppId(): String {
    return appIdLazy.value
}

object ServiceDeliveryUtils {

    private const val TAG = "ServiceDeliveryUtils"

    @JvmField
    val widgetProviders: List<Class<out BaseWidgetProvider<*>>> = listOf(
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

    fun isHomeSupportNewLayout(): Boolean {
        var supportNewLayout = false
        try {
            // If the home package is not installed, NameNotFoundException leaves the result false.
            val appInfo = PAApplication.instance.packageManager
                .getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA)
            // A missing meta-data bundle and a missing key both give false.
            supportNewLayout = appInfo.metaData?.getBoolean("serviceDeliverySupportNewLayout", false) ?: false
            Log.i(TAG, "isHomeSupportNewLayout = $supportNewLayout")
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "isHomeSupportNewLayout", e)
        }
        return supportNewLayout
    }

    fun checkIntentFinishIsValid(instanceId: String) {
        val serviceDeliveryEntity = ServiceDeliveryDataProcessor.getInstance().getCurrentServiceDeliveryEntity()
        val intentServiceInfoList = serviceDeliveryEntity?.intentServiceInfoList
        // Outside an incoming binder call, this returns this process's own uid rather than another
        // app's uid.
        val callingUid = Binder.getCallingUid()
        val packages = PAApplication.instance.packageManager.getPackagesForUid(callingUid)
        // When a uid maps to several packages, only the first one is compared; an empty package
        // array gives an empty name, which fails the check below.
        val sourcePackageName = packages?.firstOrNull() ?: ""
        // Any missing input skips the search and only the final "is invalid" line is logged.
        if (TextUtils.isEmpty(sourcePackageName) || TextUtils.isEmpty(instanceId) || intentServiceInfoList == null) {
            Log.w(TAG, "checkIntentFinishIsValid: " + "sourcePackageName : " + sourcePackageName +
                    ", instantId : " + instanceId +
                    ", intentServiceInfoList : " + intentServiceInfoList)
        } else {
            // Set when the search stops at a matching but unusable card
            var stoppedEarly = false
            for (item in intentServiceInfoList) {
                DebugLog.i(TAG, "checkIntentFinishIsValid: intentServiceInfoList item instanceId: " + item.instanceId)
                // A matching item with a different widget package does not end the loop, so a
                // later item with the same instanceId can still succeed.
                if (item.instanceId == instanceId) {
                    if (item.intentCardList.isNullOrEmpty()) {
                        Log.w(TAG, "checkIntentFinishIsValid: item.intentCardList is null or empty")
                        stoppedEarly = true
                        break
                    }
                    // Only the item's first card is checked; later cards are ignored.
                    val intentCard = item.intentCardList[0]
                    if (intentCard.implType != 1) {
                        Log.w(TAG, "checkIntentFinishIsValid: card type is not APP_WIDGET")
                        stoppedEarly = true
                        break;
                    }
                    val widgetImplInfo = intentCard.widgetImplInfo
                    if (widgetImplInfo == null) {
                        Log.w(TAG, "checkIntentFinishIsValid: card widgetImplInfo is null")
                        stoppedEarly = true
                        break;
                    }
                    // Example: with card package pkg.a, a caller from pkg.a completes the
                    // instance, while a caller from pkg.b moves on to the next item.
                    if (widgetImplInfo.appPackage == sourcePackageName) {
                        completeInstance(instanceId)
                        return
                    }
                }
            }
            // Skipped when a matched item was rejected above, since that case has already logged
            // its own reason.
            if (!stoppedEarly) {
                Log.w(TAG, "checkIntentFinishIsValid: can not find instanceId {" + instanceId + "} in "
                        + "intentServiceInfoList")
            }
        }
        // Reached on every path except a successful completion, which returns early.
        Log.w(TAG, "instanceId: $instanceId is invalid")
    }

    private fun completeInstance(instanceId: String) {
        // elapsedRealtime is the start value here because wall-clock changes do not affect it.
        ServiceDeliveryDataProcessor.getInstance().setForbidUpdate(SystemClock.elapsedRealtime(),
            10000)
        ServiceDeliveryDataProcessor.getInstance().markInstanceCompleted(instanceId)
        TaskBase.execute(CompleteServiceRunnable(instanceId, 2))
    }

    fun grantUriPermissions(packageName: String, uriList: List<Uri>) {
        // The try wraps the whole loop, so the first failing grant stops the rest, while earlier
        // grants stay in place.
        try {
            uriList.forEach {
                // Grants read access only, to packageName, for each URI in list order.
                PAApplication.instance.grantUriPermission(packageName, it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (e: Exception) {
            DebugLog.infoLog(TAG, "fileAuthority", e)
        }
    }
}
