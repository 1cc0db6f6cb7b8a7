/*
 * Fetches travel service recommendations and pushes them to TravelRecommendCardController.
 * checkStoreAndLoadRecommend first checks the store package. When the travel code differs from the
 * stored one, it saves the new code and posts a store notification. It then starts one background
 * request at a time, gated by loadingFlag. That request runs getAbroadServiceRecommendList and
 * records the travel code on success.
 */
package com.miui.personalassistant.service.travel.network

import android.content.Intent
import android.util.Log
import app.filter.InstalledWidgetHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.response.exception.ApiException
import com.miui.personalassistant.picker.bean.AbroadServiceRecommendParams
import com.miui.personalassistant.picker.bean.AbroadServiceRecommendSignal
import com.miui.personalassistant.picker.business.detail.bean.LeaveImplResponse
import com.miui.personalassistant.push.offlineWidget.NotificationUtil
import com.miui.personalassistant.service.travel.views.TravelRecommendCardController
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.AccountUtils
import com.miui.personalassistant.utils.NetworkUtils
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AbroadServiceRequestManager {

    val appContext = PAApplication.instance
    private val recommendService by lazy {
        AbroadServiceRepository(appContext)
    }
    private val loadingFlag = AtomicBoolean(false)
    val recommendCardManager = TravelRecommendCardController()

    /**
     * Returns null both when offline and when the request throws, so callers cannot tell these
     * apart; ApiException failures additionally log their code and message.
     */
    suspend fun getAbroadServiceRecommendList(signal: AbroadServiceRecommendSignal): LeaveImplResponse? {
        try {
            if (!NetworkUtils.isNetworkConnected(appContext)) {
                Log.e(TAG, "checkNetwork fail: network is not connected.")
                return null
            }
            return recommendService.requestAbroadServiceRecommendList(signal)
        } catch (e: Exception) {
            if (e is ApiException) {
                Log.e(
                    TAG, "getAbroadServiceRecommendList request err:" +
                            " errCode = ${e.code}, errMsg = ${e.msg}", e
                )
            } else {
                Log.e(TAG, "getAbroadServiceRecommendList request err", e)
            }
        }
        return null
    }

    /**
     * Runs on the caller's thread up to the launch; only the network request and card update
     * happen in the coroutine.
     */
    fun checkStoreAndLoadRecommend(userRoamingStatus: Int, travelUniqueCode: String) {
        val context = appContext
        // Whether the Google Play store package is installed
        var isGoogleStoreInstalled = if (context == null) {
            Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err: context = null")
            false
        } else {
            try {
                // getPackageInfo throws when the package is absent, which the catch maps to false.
                context.packageManager.getPackageInfo("com.android.vending", 0) != null
            } catch (e: Exception) {
                Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err", e)
                false
            }
        }
        if (isGoogleStoreInstalled) {
            // The notification is shown once per distinct travel code: a repeat of the stored code
            // skips it.
            val lastTravelUniqueCode = TravelMMKVHelper.getInstance().getString("travel_unique_code")
            val isEquals = travelUniqueCode == lastTravelUniqueCode
            Log.i(
                TAG,
                "thisTravelUniqueCode and lastTravelUniqueCode is different ${!isEquals}"
            )

            if (!isEquals) {
                // The new code is stored before the notification is sent, so a later call with the
                // same code will not notify again.
                TravelMMKVHelper.getInstance().put(travelUniqueCode, "travel_unique_code", false)
                val pm = context.packageManager
                val googleIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                googleIntent.setPackage("com.android.vending")
                val resolveInfo = pm.resolveActivity(googleIntent, 0)
                Log.i(TAG, "resolveInfo is $resolveInfo")
                InstalledWidgetHelper.fetchUniqueCodes()
                // From here the flag means that a launcher activity resolves, which picks the open
                // text over the update text.
                isGoogleStoreInstalled = resolveInfo != null
                Log.i(TAG, "isGoogleStoreExists is $isGoogleStoreInstalled")
                val text = if (isGoogleStoreInstalled) {
                    context.resources.getString(R.string.pa_travel_google_store_open)
                } else {
                    context.resources.getString(R.string.pa_travel_google_store_update)
                }
                NotificationUtil.sendGoogleStoreUpgradeNotify(
                    context.resources.getString(R.string.pa_app_label),
                    text,
                    R.mipmap.logo_icon,
                    "mimarket://details?id=com.android.vending",
                    isGoogleStoreInstalled
                )
            }
        } else {
            Log.i(TAG, "google store is not installed")
        }

        // A request already in flight makes this call skip loading, though the notification step
        // above still ran.
        if (loadingFlag.get()) {
            return
        }

        loadingFlag.set(true)
        GlobalScope.launch(AbroadServiceRequestContext.requestContext) {
            try {
                // Status 0 maps to travel_leave_home; every other value, such as 1, maps to
                // travel_leave_abroad.
                val statusDesc =
                    if (userRoamingStatus == 0) "travel_leave_home" else "travel_leave_abroad"
                val params = AbroadServiceRecommendParams(
                    statusDesc,
                    AccountUtils.getAppInfosCompressedStr(),
                    InstalledWidgetHelper.fetchUniqueCodes(),
                    implStyle = 2
                )
                val signal = AbroadServiceRecommendSignal(params)
                val leaveImplResponse = getAbroadServiceRecommendList(signal)
                val abroadServiceRecommendList = leaveImplResponse?.leaveImplList
                Log.i(
                    TAG,
                    "timeZone is ${TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)}" +
                            ", abroadServiceRecommendList is $abroadServiceRecommendList"
                )
                // Only a non-null response records the travel code: status 1 stores it under the
                // OutCn key, and any other status under the InCn key.
                if (leaveImplResponse != null) {
                    if (userRoamingStatus == 1) {
                        TravelMMKVHelper.getInstance().put(travelUniqueCode, "lastReqRecommentCardOutCn", false)
                    } else {
                        TravelMMKVHelper.getInstance().put(travelUniqueCode, "lastReqRecommentCardInCn", false)
                    }
                } else {
                    Log.e(
                        TAG,
                        "loadAbroadServiceRecommendList request err, leaveImplResponse is null"
                    )
                }
                // Called even when the response or its list is null, so the card controller also
                // receives failures.
                recommendCardManager.onReceiveRecommendCardFromServer(
                    userRoamingStatus,
                    abroadServiceRecommendList
                )
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "loadAbroadServiceRecommendList err " + (e.message
                        ?: "")
                )
            } finally {
                // Cleared in finally so that a failed or thrown request still allows the next call
                // to load.
                loadingFlag.set(false)
            }
        }
    }

    companion object {
        private const val TAG = "Travel.AbroadServiceRequestManager"
    }
}
