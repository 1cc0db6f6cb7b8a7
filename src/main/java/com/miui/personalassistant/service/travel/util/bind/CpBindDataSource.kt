/*
 * Queries the server for which cp accounts are bound and turns its reply into one result per cp
 * code. request builds the query in steps: it picks the cp code from queryType, adds the cached
 * Android ID for types 1 and 3, adds the openId from fetchOpenId12306 for types 1 and 2, then
 * calls AppDownloadRepository.bind on the IO dispatcher and passes the reply to checkBindResults.
 * DeviceIdCache.androidId is also filled by CpUmeBindHelper.unbindUme in the same way.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.service.travel.bean.CpBindInput
import com.miui.personalassistant.service.travel.bean.CpBindResult
import com.miui.personalassistant.service.travel.network.AppDownloadRepository
import com.miui.personalassistant.service.travel.network.TravelCpBindParams
import com.miui.personalassistant.service.travel.network.TravelCpBindParamsInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.utils.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CpBindDataSource(private val context: Context) {

    /**
     * Returns the ArrayList built by checkBindResults, or null when bind returns null. The
     * declared type is Any?, so callers must cast. For example, queryType 1 sends a null cp code
     * but includes both the Android ID and the openId.
     */
    suspend fun request(input: CpBindInput): Any? {
        val queryType = input.queryType
        // Read through get() and passed to fetchOpenId12306 without a null check.
        val activity = input.activity.get()
        // queryType 2 selects 12306 and 3 selects norsabex. Any other value, including 1, sends a
        // null cpCode.
        val cpCode = when (input.queryType) {
            2 -> "12306"
            3 -> "norsabex"
            else -> null
        }
        val travelCpBindParamsInfo = TravelCpBindParamsInfo(cpCode = cpCode)

        if (queryType == 1 || queryType == 3) {
            // 缓存 androidId，只在为空时读取一次
            if (DeviceIdCache.androidId.isEmpty()) {
                synchronized(DeviceIdCache.androidId) {
                    if (DeviceIdCache.androidId.isEmpty()) {
                        DeviceIdCache.androidId =
                            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                    }
                }
            }
            travelCpBindParamsInfo.androidId = DeviceIdCache.androidId
        }

        if (queryType == 1 || queryType == 2) {
            // This call runs on the caller's dispatcher, before the switch to IO below.
            val openId = AppDownloadRepository.fetchOpenId12306(activity)
            DebugLog.logDebug("Travel.CpBindRequestHelper", "openId12306 = $openId")
            travelCpBindParamsInfo.openId12306 = openId
        }

        return withContext(context = Dispatchers.IO) {
            AppDownloadRepository.bind(TravelCpBindParams(travelCpBindParamsInfo))
                ?.let { checkBindResults(it) }
        }
    }

    /**
     * Entries with a null or empty cpCode are logged and skipped, so the list can be shorter than
     * the input, and empty input gives an empty list. isBind is true only when bindStatus is 1;
     * for example, a status of 0 or 2 gives false.
     */
    fun checkBindResults(data: List<TravelCpBindInfo>): ArrayList<CpBindResult> {
        val crgtBindResults = arrayListOf<CpBindResult>()
        data.forEach { cpBindInfo ->
            val cpCode = cpBindInfo.cpCode
            if (cpCode.isNullOrEmpty()) {
                Log.w("Travel.CpBindRequestHelper", "checkBindResult failed: ${cpBindInfo.cpName}")
            } else {
                crgtBindResults.add(
                    CpBindResult(
                        cpCode = cpCode,
                        isBind = cpBindInfo.bindStatus == 1,
                        cpBindInfo = cpBindInfo
                    )
                )
            }
        }
        return crgtBindResults
    }
}
