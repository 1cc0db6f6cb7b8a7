/*
 * Wraps the travel API and Xiaomi account helpers in suspend functions that report failure as null
 * or false rather than throwing. Requests check connectivity, use a lazily created Retrofit
 * service, and log and then swallow exceptions. loadTravelCpInfoList builds the query from an
 * openId and the android_id and runs listTravelCpBindInfos under a timeout. That function may
 * initialise UmeSdkHelper and attach its callback result to one list entry before returning the
 * list.
 */
package com.miui.personalassistant.service.travel.network

import android.app.Activity
import android.provider.Settings
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.network.response.exception.ApiException
import com.miui.personalassistant.service.travel.util.XiaomiOauthHelper
import com.miui.personalassistant.travelservice.datacenter.authority.getXiaomiAccountOpenId
import com.miui.personalassistant.travelservice.datacenter.authority.getXiaomiAccountOpenIdBg
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.XiaomiAccountUtil
import umesdk.IUmeInitCallback
import umesdk.ResultsBean
import umesdk.UmeSdkHelper
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object TravelRequestManager {
    /**
     * Captured once, when the object is first initialised.
     */
    private val applicationContext = PAApplication.get()
    /**
     * Built on first use, and requests check the network before touching it, so the client factory
     * runs only once a request actually goes out.
     */
    private val apiService by lazy { TravelRequestConfig().createService(TravelApi::class.java) }

    /**
     * Logs and returns false when offline, so each request returns its failure value without
     * calling the service.
     */
    private fun checkNetwork(): Boolean {
        if (!NetworkUtils2.isNetworkConnected(applicationContext)) {
            AppLog2.e("Travel.TravelRequestManager", "checkNetwork fail: network is not connected.")
            return false
        }
        return true
    }

    /**
     * ApiException carries the server code and message, so those go into the log line; other
     * failures log only the exception.
     */
    private fun logRequestError(requestName: String, e: Exception) {
        if (e is ApiException) {
            AppLog2.e("Travel.TravelRequestManager", "$requestName request err: errCode = ${e.code}, errMsg = ${e.msg}", e)
        } else {
            AppLog2.e("Travel.TravelRequestManager", "$requestName request err", e)
        }
    }

    /**
     * 获取应用下载链接
     * @param param AppDownloadParams
     */
    suspend fun getAppDownloadUrl(param: AppDownloadParams): TravelDownloadResponse? {
        // No network and any exception both yield null, so callers cannot tell the two apart.
        return try {
            if (checkNetwork()) apiService.getDownloadLink(param) else null
        } catch (e: Exception) {
            logRequestError("generateAppDownloadUrl", e)
            null
        }
    }

    suspend fun oauthLogin(activity: Activity?): String? {
        // Without a signed-in Xiaomi account, no authorisation is attempted and null is returned.
        if (XiaomiAccountUtil.hasXiaomiAccount(PAApplication.get())) {
            return XiaomiOauthHelper.getOathCode(activity, 2882303761517214170L, "https://api.12306.cn/openplatform/")
        }
        return null
    }

    suspend fun getOpenId(activity: Activity?): String? {
        // Consent is checked before the account, so nothing is logged when the user has not
        // agreed.
        if (!CtaDialogManager.isCtaAgreed(PAApplication.get())) {
            return null
        }
        if (!XiaomiAccountUtil.hasXiaomiAccount(applicationContext)) {
            AppLog2.w("Travel.TravelRequestManager", "getOpenId12306 failed: not login")
            return null
        }
        val authResult = XiaomiOauthHelper.getOpenId(activity)
        if (authResult == null) {
            AppLog2.e("Travel.TravelRequestManager", "getOpenId12306 failed: oauthResult = null")
            return null
        }
        // The account openId is stored only when non-empty, with the returned id passed as the
        // first argument to put.
        authResult.let { openId ->
            val openIdMiui = getXiaomiAccountOpenId()
            if (openIdMiui.isNotEmpty()) {
                TravelMMKVHelper.getInstance().put(openId, openIdMiui, true)
            }
        }
        return authResult
    }

    /**
     * Passes no activity, so XiaomiOauthHelper.getOpenId receives null here.
     */
    suspend fun getOpenIdOrEmpty(): String {
        return getOpenId(null) ?: ""
    }

    /**
     * 列举支持的CP账号列表
     * @param param TravelCpBindParams
     */
    suspend fun listTravelCpBindInfos(param: TravelCpBindParams): List<TravelCpBindInfo>? {
        return try {
            if (!checkNetwork()) {
                return null
            }
            val bindingList = apiService.getBindingList(param)
            // If several entries have cpCode "norsabex", the last one wins.
            var travelCpBindInfoUme: TravelCpBindInfo? = null
            if (bindingList != null) {
                for (travelCpBindInfo in bindingList) {
                    if (travelCpBindInfo.cpCode == "norsabex") {
                        travelCpBindInfoUme = travelCpBindInfo
                    }
                }
            }
            // Every path resumes with bindingList: at once when there is no secret, or when an
            // uninitialised SDK has no clientKey, and otherwise from the init callback; if that
            // callback never fires, the coroutine stays suspended until it is cancelled.
            suspendCancellableCoroutine { continuation ->
                val clientSecret = travelCpBindInfoUme?.clientSecret
                val clientKey = travelCpBindInfoUme?.clientKey
                if (!clientSecret.isNullOrEmpty()) {
                    val travelCpBindCallback = object : IUmeInitCallback {
                        override fun onResult(result: ResultsBean?) {
                            // The entry is an element of bindingList, so setting umeInfo here
                            // shows up in the returned list.
                            if (travelCpBindInfoUme != null) {
                                travelCpBindInfoUme.umeInfo = result
                            }
                            continuation.resume(bindingList)
                        }
                    }

                    AppLog2.i("Travel.TravelRequestManager", "isUmeSdkInit = ${UmeSdkHelper.isUmeSdkInit}")
                    // clientKey init runs only once per process; the secret init below still runs
                    // on every call unless the SDK is uninitialised and the clientKey is missing.
                    if (!UmeSdkHelper.isUmeSdkInit) {
                        if (!clientKey.isNullOrEmpty()) {
                            UmeSdkHelper.initUmeSdk(applicationContext, clientKey)
                        } else {
                            AppLog2.i("Travel.TravelRequestManager", "initUmeSdk failed: umeAppId = null")
                            continuation.resume(bindingList)
                            return@suspendCancellableCoroutine
                        }
                    }
                    UmeSdkHelper.initUmeSdkWithSecret(applicationContext, clientSecret, travelCpBindCallback)
                } else {
                    continuation.resume(bindingList)
                }
            }
        } catch (e: Exception) {
            logRequestError("listTravelCpBindInfos", e)
            null
        }
    }

    /**
     * 加载旅行服务CP列表信息, timeoutDuration = 10 * 1000L
     */
    suspend fun loadTravelCpInfoList(): List<TravelCpBindInfo>? {
        // The background lookup is tried first; only an empty result falls back to getOpenId with
        // no activity, and a null from that becomes an empty string.
        val openId = getXiaomiAccountOpenIdBg().ifEmpty {
            getOpenId(null) ?: ""
        }
        // A null android_id is sent as an empty string.
        val androidId = Settings.Secure.getString(applicationContext.contentResolver, "android_id") ?: ""
        // Query type 1: both the android id and the openId are sent.
        val param = TravelCpBindParams(
            TravelCpBindParamsInfo(
                androidId = androidId,
                openId12306 = openId
            )
        )
        // After 10000 ms the call is cancelled and null is returned, the same value used for no
        // network or a failed request.
        return withTimeoutOrNull(10 * 1000L) { //protect timeout
            listTravelCpBindInfos(param)
        }
    }

    /**
     * 解绑关联的账户
     * @param param TravelCpBindParams
     */
    suspend fun unbindCp(param: TravelCpBindParams): Boolean {
        var result = false
        // True means only that unbindAccount returned without throwing; the response string is not
        // inspected.
        return try {
            if (!checkNetwork()) {
                return result
            }
            apiService.unbindAccount(param)
            result = true
            result
        } catch (e: Exception) {
            logRequestError("unbindCp", e)
            result
        }
    }
}
