/*
 * Picks the trips shown on the first and second travel cards by merging the local/provider list
 * from getLocalAndCrgtData with placeholder entries built from tryGetUmeTravelTimeList timestamps,
 * then hands the choice to refreshRecentTravelDataFinish. Any missing entry takes Long.MAX_VALUE
 * as its start time, so it only wins a comparison against another missing entry. When a chosen
 * trip comes from the ume side, umeCenter binds card ids first, which needs umeCard and the device
 * android_id. The final refresh is launched on the main dispatcher in the caller's scope, and the
 * returned Job lets the caller wait for it or cancel it.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.miui.miuiwidget.servicedelivery.view.LogBuilderUtil
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.UmeRepresentTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.UmeViewBindResult
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import com.norsabex.flightsdk.external.card.UmeCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "travelService_TravelDataRepository"

internal suspend fun TravelDataRepository.refreshRecentTravelDataBlock(
    scope: CoroutineScope,
    umeCard: UmeCard?,
): Job {
    // Snapshot of stored rows, passed on so the local/provider merge can work from what is already
    // saved.
    val currentTravelList =
        TravelDatabase.getInstance().getFocusNotificationDao().queryAll()

    // 第一步 获取本地和cp都拿过来的行程数据
    val (isCrgtLoadSuccess, localAndCrgtAllTravelList) = getLocalAndCrgtData(
        scope,
        currentTravelList
    )

    Log.i(TAG, "refreshRecentTravelData localAndCrgtTraveLoadResult isCrgtLoadSuccess $isCrgtLoadSuccess travelSize ${localAndCrgtAllTravelList.size}")

    val localAndCrgtFirstTravel: TravelInfo? =
        localAndCrgtAllTravelList.getOrNull(0)
    // Long.MAX_VALUE stands for an empty list, so any real ume time compares as earlier or equal.
    val localAndCrgtFirstTravelStartTime =
        localAndCrgtFirstTravel?.startTravelTime() ?: Long.MAX_VALUE

    Log.i(TAG, "refreshRecentTravelData localAndCrgtFirstTravel $localAndCrgtFirstTravel startTime $localAndCrgtFirstTravelStartTime")

    val secTravelIndex = 1
    Log.i(TAG, "refreshRecentTravelData secTravelIndex $secTravelIndex")

    val localAndCrgtSecTravel: TravelInfo? =
        localAndCrgtAllTravelList.getOrNull(secTravelIndex)
    val localAndCrgtSecTravelStartTime =
        localAndCrgtSecTravel?.startTravelTime() ?: Long.MAX_VALUE
    Log.i(TAG, "refreshRecentTravelData localAndCrgtSecTravel $localAndCrgtSecTravel startTime $localAndCrgtSecTravelStartTime")


    // 第二步 获取uem都拿过来的行程数据
    val umeBindInfo = authority.umeBindInfo.get()
    val isUmeCardNull = umeCard == null
    val isUmeBindInfoNull = umeBindInfo == null
    val isUmeAuthority = authority.isUmeAuthority()
    LogBuilderUtil.appendBoolAndLog(
        StringBuilder().append("refreshRecentTravelData umeCard is null ").append(isUmeCardNull)
            .append(" umeBindInfo is null ").append(isUmeBindInfoNull).append(" isUmeAuthority "),
        TAG,
        isUmeAuthority
    )
    // Null when ume is not bound, not authorized or returned nothing, and that null check is later
    // reported to the card as whether ume data was available.
    val umeRepresentStartTimeList = tryGetUmeTravelTimeList()

    // 这里只要知道 两个 ume数据的时间戳就可以了 进行一次比较 当前数据显示的会不会是 ume的数据

    val umeRepresentTravelInfoList = mutableListOf<UmeRepresentTravelInfo>().apply {
        umeRepresentStartTimeList?.forEach { timestamp ->
            add(UmeRepresentTravelInfo().apply { startTravelTime = timestamp })
        }
    }

    val umeRepresentFirstTravelStartTime = if (umeRepresentTravelInfoList.isEmpty()) {
        Long.MAX_VALUE
    } else {
        umeRepresentTravelInfoList[0].startTravelTime
    }
    val umeRepresentSecTravelStartTime = if (umeRepresentTravelInfoList.size > 1) {
        umeRepresentTravelInfoList[1].startTravelTime
    } else {
        Long.MAX_VALUE
    }

    // 按开始时间从 ume 和 本地/cp 行程中选出最早的两个 分别放到第一张和第二张卡片
    val isUmeRepresentFirstTravelBeforeCrgtFirstTravel =
        umeRepresentFirstTravelStartTime <= localAndCrgtFirstTravelStartTime
    val cpFirstTravel: TravelInfo?
    val cpSecTravel: TravelInfo?

    if (isUmeRepresentFirstTravelBeforeCrgtFirstTravel) {
        cpFirstTravel = umeRepresentTravelInfoList.getOrNull(0)
        cpSecTravel = if (umeRepresentSecTravelStartTime <= localAndCrgtFirstTravelStartTime) {
            umeRepresentTravelInfoList.getOrNull(1)
        } else {
            localAndCrgtAllTravelList.getOrNull(0)
        }
    } else {
        // With no ume data and one local trip, both sides here are Long.MAX_VALUE, so the second
        // pick is ume getOrNull(0), which is null.
        if (umeRepresentFirstTravelStartTime <= localAndCrgtSecTravelStartTime) {
            cpFirstTravel = localAndCrgtAllTravelList.getOrNull(0)
            cpSecTravel = umeRepresentTravelInfoList.getOrNull(0)
        } else {
            cpFirstTravel = localAndCrgtAllTravelList.getOrNull(0)
            cpSecTravel = localAndCrgtAllTravelList.getOrNull(1)
        }
    }

    // 行程来源 -1 无行程 1 ume 0 本地/cp
    val firstTravelSource = when {
        cpFirstTravel == null -> -1
        cpFirstTravel is UmeRepresentTravelInfo -> 1
        else -> 0
    }
    val secTravelSource = when {
        cpSecTravel == null -> -1
        cpSecTravel is UmeRepresentTravelInfo -> 1
        else -> 0
    }

    // 这里更新第一个行程的目的地天气 ume行程不进行目的地天气查询
    if (cpFirstTravel != null && firstTravelSource == 0 && cpFirstTravel.travelType != 2) {
        val destinationWeather =
            getTravelDestWeather(cpFirstTravel)
        cpFirstTravel.destWeatherServer = destinationWeather
    }

    var umeViewBindResult: UmeViewBindResult? = null
    if (firstTravelSource == 1 || secTravelSource == 1) {
        if (umeCard != null) {
            // Suspends for 100 ms before binding without blocking the thread.
            delay(100)
            val center = umeCenter
            // 懒加载 android_id
            val context: Context? = TravelCenter.appContext
            // Fills android_id only while it is still empty, and stores an empty string when
            // Settings returns null, so a later call tries again.
            if (TravelDeviceUtil.androidId.isEmpty() && context != null) {
                synchronized(TravelDeviceUtil.androidId) {
                    if (TravelDeviceUtil.androidId.isEmpty()) {
                        TravelDeviceUtil.androidId =
                            Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
                    }
                }
            }
            // The two flags tell which cards hold ume trips; a null result leaves
            // umeViewBindResult null and the refresh goes on without ume ids.
            val umeBindCardResult = center.bindUmeDataToTravelCard(
                TravelDeviceUtil.androidId,
                umeCard,
                firstTravelSource == 1,
                secTravelSource == 1
            )
            if (umeBindCardResult != null) {
                umeViewBindResult = UmeViewBindResult(
                    umeBindCardResult.umeTravelCardId,
                    umeBindCardResult.umeSecTravelCardId
                )
            }
        } else {
            Log.e(TAG, "refreshRecentTravelData should bind ume travel to card but umeCard is null")
        }
    }

    Log.i(TAG, "umeViewBindResult $umeViewBindResult")



    // 第三步 在主线程用最近两个行程的绑定结果刷新卡片
    val cardViewBindResultTravelInfo = CardViewBindResultTravelInfo(
        firstTravelSource,
        secTravelSource,
        isCrgtLoadSuccess,
        umeRepresentStartTimeList != null,
        umeViewBindResult,
        cpFirstTravel,
        cpSecTravel
    )
    // All values are computed before launch, so the main-thread block only reads finished data.
    val job = scope.launch(Dispatchers.Main) {
        refreshRecentTravelDataFinish(
            cardViewBindResultTravelInfo,
            umeRepresentStartTimeList,
            localAndCrgtAllTravelList
        )
    }
    return job
}
