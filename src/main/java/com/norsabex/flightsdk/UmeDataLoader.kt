/*
 * Fetches the user's trips, either from the network through NorsaBex.queryCard or from NorsaBex's
 * stored history. The raw JSON passes through UmeDataFilter before the resulting list goes to a
 * UmeTravelLoadResult callback. The network is skipped while the last successful request is within
 * UmeSDKManager's refresh interval, unless a change push is flagged. A network failure falls back
 * to history. queryDataByCardId wraps this callback flow in a suspending lookup of one trip.
 */
package com.norsabex.flightsdk

import android.util.Log

import com.norsabex.android.sdk.net.UmeRequestListener
import com.norsabex.android.sdk.net.NorsaBex
import com.norsabex.android.sdk.net.entity.c2s.C2sCard

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class UmeDataLoader {

    private companion object {
        const val TAG = "UmeDataLoader"
    }

    private val umeDataFilter: UmeDataFilter = UmeDataFilter()
    private var lastRequestSuccessTime: Long = 0

    /**
     * Any exception, whether from parsing or from the filter passes, is logged and yields null.
     */
    private fun dealResponse(sdkData: String): List<NorsaBexInfo>? {
        try {
            return umeDataFilter.filterTravelData(
                umeGsonInstance.fromJson(
                    sdkData,
                    UmeSdkResponse::class.java
                ).mobileCardInfoList
            )
        } catch (e: Exception) {
            Log.e(TAG, "parse sdk response failure err msg ${e.message}", e)
        }
        return null
    }

    private fun queryDataFromLocalHistory(androidId: String, result: UmeTravelLoadResult) {
        val localHistoryData = NorsaBex.getHistory(androidId)
        if (localHistoryData.isNullOrEmpty()) {
            Log.i(TAG, "ume query data from sdk history data is null or empty")
            result.receiveData(null)
        } else {
            val dealResult = dealResponse(localHistoryData)
            Log.i(TAG, "ume query data from sdk history data size ${dealResult?.size ?: -1}")
            result.receiveData(dealResult)
        }
    }

    /*
     * 获取用户行程数据
     */
    fun queryUserUmeTravelData(clientSecret: String, androidId: String, umeTravelLoadResult: UmeTravelLoadResult) {
        // Both the interval and the timestamps are in milliseconds. Because lastRequestSuccessTime
        // starts at 0, the first call sees the full epoch time as its gap.
        val isRequestTimeGapInRange =
            System.currentTimeMillis() - lastRequestSuccessTime <= UmeSDKManager.umeDataRefreshInterval
        Log.i(
            TAG,
            "queryUserUmeTravelData isRequestTimeGapInRange $isRequestTimeGapInRange isReceiveDataChangePush ${UmeSDKManager.isReceiveUserUmeDataChangePush.get()}"
        )
        if (isRequestTimeGapInRange && !UmeSDKManager.isReceiveUserUmeDataChangePush.get()) {
            queryDataFromLocalHistory(androidId, umeTravelLoadResult)
            return
        }
        val queryCard = C2sCard().also {
            it.openId = androidId
            it.mobileSource = clientSecret
        }
        NorsaBex.queryCard(queryCard, object : UmeRequestListener<String> {
            override fun onRequestSuccess(requestData: String?) {
                // The success time and the push flag are reset before the body is checked, so even
                // an empty reply keeps later calls on history for the next interval.
                lastRequestSuccessTime = System.currentTimeMillis()
                UmeSDKManager.isReceiveUserUmeDataChangePush.set(false)
                if (requestData.isNullOrEmpty()) {
                    Log.e(TAG, "ume query data from sdk success but response is null or empty !")
                    umeTravelLoadResult.receiveData(emptyList())
                } else {
                    // Unlike the history path, which passes null on empty or failed data, this
                    // path always delivers a list.
                    val dealResult = dealResponse(requestData) ?: emptyList()
                    Log.i(TAG, "ume query data from sdk success data size ${dealResult.size}")
                    umeTravelLoadResult.receiveData(dealResult)
                }
            }

            override fun onRequestError(errMsg: String?, p1: Long) {
                Log.e(TAG, "ume query data from sdk failure err msg $errMsg p1 $p1")
                // An error leaves lastRequestSuccessTime unchanged, so the next call tries the
                // network again.
                queryDataFromLocalHistory(androidId, umeTravelLoadResult)
            }
        })
    }

    fun queryUserHistoryDataList(androidId: String): List<NorsaBexInfo> {
        val sdkHistoryData = NorsaBex.getHistory(androidId)
        if (sdkHistoryData.isNullOrEmpty()) return emptyList()
        return dealResponse(sdkHistoryData) ?: emptyList()
    }

    /**
     * 根据cardId查询数据
     */
    suspend fun queryDataByCardId(
        source: String,
        androidId: String,
        cardId: String
    ): NorsaBexInfo? {
        // Stored history is checked first and answers alone whenever it has any trips: the result
        // is the matching trip, or null if none matches, with no network call. Only empty history
        // leads to queryUserUmeTravelData, which may answer from history again inside the refresh
        // interval.
        return suspendCancellableCoroutine { continuation ->
            val history = queryUserHistoryDataList(androidId)
            if (history.isNotEmpty()) {
                var result: NorsaBexInfo? = null
                for (trip in history) {
                    // The loop runs to the end, so with duplicate card ids the last one wins.
                    if (trip.cardId == cardId) result = trip
                }
                continuation.resume(result)
                return@suspendCancellableCoroutine
            }
            queryUserUmeTravelData(source, androidId, object : UmeTravelLoadResult {
                override fun receiveData(dataList: List<NorsaBexInfo>?) {
                    if (dataList.isNullOrEmpty()) {
                        continuation.resume(null)
                    } else {
                        var result: NorsaBexInfo? = null
                        for (trip in dataList) {
                            if (trip.cardId == cardId) result = trip
                        }
                        continuation.resume(result)
                    }
                }
            })
        }
    }
}
