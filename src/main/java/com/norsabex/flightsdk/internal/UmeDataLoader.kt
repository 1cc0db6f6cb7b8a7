/*
 * Gets the user's trip cards either from the SDK's stored history or from a network query, and
 * runs the parsed list through UmeDataFilter before passing it on. queryUserUmeTravelData picks
 * the source from the time since the last successful request and a shared push flag in
 * UmeSDKManager, and reports through a UmeTravelLoadResult callback. queryDataByCardId wraps these
 * calls in a suspending function that tries stored history first. lastRequestSuccessTime belongs
 * to the instance, so the time limit applies per loader.
 */
package com.norsabex.flightsdk.internal

import android.util.Log
import com.norsabex.android.sdk.net.UmeRequestListener
import com.norsabex.android.sdk.net.NorsaBex
import com.norsabex.android.sdk.net.entity.c2s.C2sCard
import com.norsabex.flightsdk.external.UmeSDKManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class UmeDataLoader {

    /**
     * Filter used by dealResponse. Filtering also prunes stored deletions and removes
     * notifications.
     */
    private val umeDataLoader = UmeDataFilter()

    // 最后一次请求接口成功的时间戳 ms
    private var lastRequestSuccessTime: Long = 0

    /**
     * Returns null when parsing throws; otherwise returns the filter's result, which is itself
     * null when the response has no card list.
     */
    private fun dealResponse(response: String): List<NorsaBexInfo>? {
        try {
            val tripInfoResult =
                umeGsonInstance.fromJson(
                    response,
                    UmeSdkResponse::class.java
                ).mobileCardInfoList
            return umeDataLoader.filterTravelData(tripInfoResult)
        } catch (e: Exception) {
            Log.e("UmeSDK_UmeDataLoader", "parse sdk response failure err msg ${e.message}", e)
            return null
        }
    }

    private fun queryDataFromLocalHistory(
        androidId: String,
        result: UmeTravelLoadResult
    ) {
        val response = NorsaBex.getHistory(androidId)
        // A missing or empty history is reported as null, not as an empty list.
        if (response.isNullOrEmpty()) {
            Log.i("UmeSDK_UmeDataLoader", "ume query data from sdk history data is null or empty")
            result.receiveData(null)
            return
        }
        val dataTemp = dealResponse(response)
        Log.i("UmeSDK_UmeDataLoader", "ume query data from sdk history data size ${dataTemp?.size ?: -1}")
        result.receiveData(dataTemp)
    }

    /**
     * Synchronous version with no callback. Missing history and a parse failure both give an empty
     * list.
     */
    fun queryUserHistoryDataList(androidId: String): List<NorsaBexInfo> {
        val response = NorsaBex.getHistory(androidId)
        if (response.isNullOrEmpty()) {
            return emptyList()
        }
        return dealResponse(response) ?: emptyList()
    }


    /**
     * 通过接口请求 或者 从 UME sdk 历史数据获取用户 ume 行程数据（根据条件确定）
     * 通过 SDK 请求的数据已经被处理过，包括过滤功能函数
     */
    fun queryUserUmeTravelData(
        clientSecret: String,
        androidId: String,
        umeTravelLoadResult: UmeTravelLoadResult
    ) {

        // Measured in milliseconds. With the initial value 0 the gap equals the current epoch
        // time, so the first call goes to the network unless the interval is that large. E.g. with
        // an interval of 600000 and the last success 300000 ms ago, stored history is used.
        val requestTimeGap = System.currentTimeMillis() - lastRequestSuccessTime
        val isRequestTimeGapInRange = requestTimeGap <= UmeSDKManager.umeDataRefreshInterval
        Log.i(
            "UmeSDK_UmeDataLoader",
            "queryUserUmeTravelData isRequestTimeGapInRange $isRequestTimeGapInRange " +
                    "isReceiveDataChangePush ${UmeSDKManager.isReceiveUserUmeDataChangePush.get()}"
        )
        // A pending data-change push forces a network query even inside the interval.
        if (isRequestTimeGapInRange && !UmeSDKManager.isReceiveUserUmeDataChangePush.get()) {
            // 如果请求时间间隔太短，直接使用 sdk 存储的数据，过滤之后返回给调用方
            Log.i("tmfd-", "d6")
            queryDataFromLocalHistory(androidId, umeTravelLoadResult)
        } else {
            val card = C2sCard()
            card.openId = androidId
            // mobileSource 就是 client_secret
            card.mobileSource = clientSecret
            Log.i("tmfd-", "d7")

            NorsaBex.queryCard(card, object : UmeRequestListener<String> {
                override fun onRequestSuccess(response: String?) {
                    Log.i("tmfd-", "d8")
                    // The timestamp and push flag are reset on any success, even an empty body, so
                    // the next call within the interval reads history.
                    lastRequestSuccessTime = System.currentTimeMillis()
                    UmeSDKManager.isReceiveUserUmeDataChangePush.set(false)
                    if (response.isNullOrEmpty()) {
                        Log.e(
                            "UmeSDK_UmeDataLoader",
                            "ume query data from sdk success but response is null or empty !"
                        )
                        // An empty body is reported as an empty list, while the history path
                        // reports null for the same case.
                        umeTravelLoadResult.receiveData(emptyList())
                        return
                    }
                    val dataTemp: List<NorsaBexInfo>? = dealResponse(response)
                    val finalData = dataTemp ?: listOf()
                    Log.i("UmeSDK_UmeDataLoader", "ume query data from sdk success data size ${finalData.size}")
                    umeTravelLoadResult.receiveData(finalData)
                }

                // A failure does not update lastRequestSuccessTime, so the next call tries the
                // network again.
                override fun onRequestError(err: String?, p1: Long) {
                    Log.i("tmfd-", "d9")
                    Log.e("UmeSDK_UmeDataLoader", "ume query data from sdk failure err msg $err p1 $p1")
                    // 如果请求发生错误，尝试使用本地 SDK 缓存
                    queryDataFromLocalHistory(androidId, umeTravelLoadResult)
                }
            })
        }
    }

    suspend fun queryDataByCardId(clientSecret: String, androidId: String, cardId: String): NorsaBexInfo? = suspendCancellableCoroutine{cont ->
        Log.i("tmfd-", "d1")
        // If the filtered history is not empty, the lookup ends here even when no card matches.
        // The network is only queried when history gives nothing.
        val data = queryUserHistoryDataList(androidId)
        var target: NorsaBexInfo? = null
        if (data.isNotEmpty()) {
            Log.i("tmfd-", "d2")
            // return@forEach only moves on to the next element, so when card ids repeat, the last
            // match is returned.
            data.forEach {
                if (it.cardId == cardId) {
                    target = it
                    return@forEach
                }
            }
            Log.i("tmfd-", if (target != null) "d3" else "d4")
            cont.resume(target)
        } else {
            Log.i("tmfd-", "d5")
            // The continuation resumes when the callback delivers data, whether from a network
            // success or from the history fallback after an error.
            queryUserUmeTravelData(
                clientSecret,
                androidId,
                object : UmeTravelLoadResult {
                    override fun receiveData(tripInfoList: List<NorsaBexInfo>?) {
                        var result: NorsaBexInfo? = null
                        if (!tripInfoList.isNullOrEmpty()) {
                            tripInfoList.forEach {
                                if (it.cardId == cardId) {
                                    result = it
                                    return@forEach
                                }
                            }
                            Log.i("tmfd-", if (result != null) "d11" else "d12")
                            cont.resume(result)
                        } else {
                            Log.i("tmfd-", "d10")
                            cont.resume(null)
                        }
                    }
                }
            )
        }
    }


}
