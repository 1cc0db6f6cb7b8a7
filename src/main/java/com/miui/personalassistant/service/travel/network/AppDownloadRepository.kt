package com.miui.personalassistant.service.travel.network

import android.app.Activity
import android.content.Context
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.travel.util.XiaomiOauthHelper
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

/**
 * The travel cp requests (download link, 12306 OAuth code and openId, bind list, unbind) under
 * the names the bind helpers call; the work is TravelRequestManager's and XiaomiOauthHelper's.
 */
object AppDownloadRepository {
    private const val CLIENT_ID_12306 = 2882303761517214170L
    private const val REDIRECT_URI_12306 = "https://api.12306.cn/openplatform/"

    @JvmField
    val context: Context = PAApplication.get()

    suspend fun fetchDownload(param: AppDownloadParams): TravelDownloadResponse? =
        TravelRequestManager.getAppDownloadUrl(param)

    suspend fun fetchAuthCode(activity: Activity?): String? =
        XiaomiOauthHelper.getOathCode(activity, CLIENT_ID_12306, REDIRECT_URI_12306)

    suspend fun getAuthCode(activity: Activity?): String? = fetchAuthCode(activity)

    suspend fun fetchOpenId12306(activity: Activity?): String? = TravelRequestManager.getOpenId(activity)

    suspend fun getOpenId12306(activity: Activity?): String? = fetchOpenId12306(activity)

    suspend fun bind(param: TravelCpBindParams): List<TravelCpBindInfo>? =
        TravelRequestManager.listTravelCpBindInfos(param)

    suspend fun unbind(param: TravelCpBindParams): Boolean = TravelRequestManager.unbindCp(param)

    suspend fun unbindUme(param: TravelCpBindParams): Boolean = unbind(param)
}
