/*
 * Fetches the server's bind status for travel providers and turns it into per-provider results.
 * request uses the query type to pick an optional cpCode and to choose which identifiers to send:
 * the device android_id, an openId, or both. It then makes the network call on the IO dispatcher
 * and passes the returned list to buildBindResults.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.service.travel.bean.CpBindInput
import com.miui.personalassistant.service.travel.bean.CpBindResult
import com.miui.personalassistant.service.travel.network.TravelCpBindParams
import com.miui.personalassistant.service.travel.network.TravelCpBindParamsInfo
import com.miui.personalassistant.service.travel.network.TravelRequestManager
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import com.miui.personalassistant.utils.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CpBindRequestHelper(val context: Context) {

    /**
     * Keeps the server's order. Each entry with a null or empty cpCode is logged and skipped, so
     * three infos with one missing code give two results.
     */
    private fun buildBindResults(bindInfos: List<TravelCpBindInfo>): ArrayList<CpBindResult> {
        val bindResults = arrayListOf<CpBindResult>()
        bindInfos.forEachIndexed { _, bindInfo ->
            val cpCode = bindInfo.cpCode
            if (cpCode.isNullOrEmpty()) {
                Log.w(
                    "Travel.CpBindRequestHelper",
                    "checkBindResult failed: ${bindInfo.cpName}"
                )
                return@forEachIndexed
            }
            // Marked bound only when bindStatus equals 1. Any other value counts as unbound.
            bindResults.add(
                CpBindResult(
                    cpCode, bindInfo.bindStatus == 1, bindInfo
                )
            )
        }
        return bindResults
    }

    suspend fun request(
        input: CpBindInput
    ): Any? {
        val queryType = input.queryType
        val activity = input.activity.get()
        // Type 2 queries 12306 only, type 3 norsabex only; any other type sends no cpCode.
        val cpCode = when (input.queryType) {
            2 -> "12306"
            3 -> "norsabex"
            else -> null
        }
        val paramsInfo = TravelCpBindParamsInfo(cpCode)
        // Types 1 and 3 send the device android_id. Type 2 does not.
        if (queryType == 1 || queryType == 3) {
            // android_id 只读取一次并缓存
            if (TravelDeviceUtil.androidId.isEmpty()) {
                synchronized(TravelDeviceUtil.androidId) {
                    // Checked again inside the lock so that only one of several racing callers
                    // reads Settings. A missing value is stored as empty, so a later call reads it
                    // again.
                    if (TravelDeviceUtil.androidId.isEmpty()) {
                        TravelDeviceUtil.androidId =
                            Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
                    }
                }
            }
            paramsInfo.androidId = TravelDeviceUtil.androidId
        }
        // Types 1 and 2 add an openId, so type 1 sends both identifiers and no cpCode.
        if (queryType == 1 || queryType == 2) {
            val openId12306 = TravelRequestManager.getOpenId(activity)
            DebugLog.log("Travel.CpBindRequestHelper", "openId12306 = $openId12306")
            paramsInfo.openId12306 = openId12306
        }
        return withContext(Dispatchers.IO) {
            // A null response becomes an empty list, so callers get an empty ArrayList rather than
            // null.
            buildBindResults(TravelRequestManager.listTravelCpBindInfos(TravelCpBindParams(paramsInfo)) ?: emptyList())
        }
    }
}
