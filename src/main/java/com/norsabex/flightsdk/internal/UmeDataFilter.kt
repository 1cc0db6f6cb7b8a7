/*
 * Narrows a list of trips to the ones worth showing, using the current time in epoch seconds and
 * the deleted-trip list stored in MMKV. filterTravelData runs three stages in order: trips
 * starting too far ahead, trips that have ended or have no arrival time, and trips the user
 * deleted. It then asks the notification utility to remove notifications for trips no longer in
 * the result. The deleted-trip stage may also rewrite the stored list, so filtering changes both
 * MMKV and notifications.
 */
package com.norsabex.flightsdk.internal

import android.util.Log
import com.google.gson.JsonArray

private const val TAG = "UmeSDK_UmeDataFilter"

internal class UmeDataFilter {

    /**
     * 过滤掉行程开始时间是 30 天后的行程
     */
    private fun filterOutEffectiveRangeTravel(
        now: Long,
        origin: List<NorsaBexInfo>
    ): List<NorsaBexInfo> {
        val result = mutableListOf<NorsaBexInfo>()
        // A trip starting exactly 30 days (2,592,000 s) from now is kept, and one starting a
        // second later is dropped. Trips that have already started give a negative difference and
        // are kept.
        origin.indices.forEach { index ->
            val singleData = origin[index]
            // 过滤掉 30 天后的行程
            if (singleData.startTravelTime() - now > 30 * 24 * 60 * 60) {
                return@forEach
            }
            result.add(singleData)
        }
        return result
    }

    /**
     * 过滤掉已经结束一个小时的行程以及没有到达时间的行程
     */
    private fun filterExpiredTravel(
        now: Long,
        origin: List<NorsaBexInfo>
    ): List<NorsaBexInfo> {
        val result = mutableListOf<NorsaBexInfo>()
        origin.indices.forEach { index ->
            val singleData = origin[index]
            val arriveTime = singleData.arriveTime()
            // Trips with an arrival time of zero or less are dropped. Others are kept until one
            // hour after arrival: arriving 3599 s ago is kept, 3600 s ago is dropped. A future
            // arrival gives a negative difference and is kept.
            if (arriveTime > 0 && now - arriveTime < 60 * 60) {
                result.add(singleData)
            }
        }
        return result
    }


    /**
     * 过滤掉 user 侧删除的行程
     */
    private fun filterDeletedTravel(travels: List<NorsaBexInfo>): List<NorsaBexInfo> {
        // 通过 MMKV 查询已删除的数据
        val storeUserDeletedTrips = getUserDeletedTripList()
        // With nothing stored, a copy of the input is returned and MMKV is not touched.
        if (storeUserDeletedTrips.isEmpty()) {
            Log.i(TAG, "filterDeletedTravel have no user deleted trip")
            return travels.toList()
        }
        Log.i(TAG, "filterDeletedTravel user deleted trip size ${storeUserDeletedTrips.size}")

        val result = mutableListOf<NorsaBexInfo>()

        // 1、将 storeUserDeletedTrips 转化为 map 形式，以便加速查询
        val userDeleteMap = storeUserDeletedTrips.associateBy {
            it.cardId ?: ""
        }

        // 2、遍历，通过查询 userDeleteMap 为空的数据为需要的数据
        travels.forEach {
            val userDelete = userDeleteMap[it.cardId]
            if (userDelete == null) {
                result.add(it)
            }
        }

        // 3、关于 storeUserDeletedTrips 和 (userDeleteMap => value) 比较
        //    需要更新 MMKV 数据
        if (userDeleteMap.size != storeUserDeletedTrips.size) {
            val userDeleteList = userDeleteMap.values.toList()
            UmeMMKVHelper.instance.store("ume_user_deleted", umeGsonInstance.toJson(userDeleteList))
            Log.i(TAG, "filterDeletedTravel user deleted trip size from ${storeUserDeletedTrips.size} to ${userDeleteMap.size}")
        }
        Log.i(TAG, "filterDeletedTravel data size from ${travels.size} to ${result.size}")

        return result
    }


    /**
     * 从 MMKV 中获取保存的用户删除的 travel
     */
    private fun getUserDeletedTripList(): List<UmeUserDeleteTravel> {
        // Parses the same way as UmeDataDeleter: any exception is logged and the entries parsed so
        // far are returned.
        val dataStr = UmeMMKVHelper.instance
            .getString("ume_user_deleted", "[]")
        val userDeletedTripList = mutableListOf<UmeUserDeleteTravel>()
        try {
            val jsonArray = umeGsonInstance.fromJson(dataStr, JsonArray::class.java)
            jsonArray.forEach {
                userDeletedTripList.add(
                    umeGsonInstance.fromJson(
                        it,
                        UmeUserDeleteTravel::class.java
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "getUserDeletedTripList failure err msg ${e.message ?: ""}")
        }
        return userDeletedTripList
    }

    fun filterTravelData(source: List<NorsaBexInfo>?): List<NorsaBexInfo>? {
        // Null or empty input is returned as it is, without touching notifications.
        if (source.isNullOrEmpty()) {
            return source
        }
        val now = System.currentTimeMillis() / 1000
        val overFilterRange = filterOutEffectiveRangeTravel(now, source)
        Log.i(TAG,
            "ume data size change from ${source.size} to ${overFilterRange.size} after filter outRange")
        val afterFilterExpired = filterExpiredTravel(now, overFilterRange)
        Log.i(TAG,
            "ume data size change from ${overFilterRange.size} to ${afterFilterExpired.size} after filter expired")
        val afterFilterUserDelete = filterDeletedTravel(afterFilterExpired)
        Log.i(TAG,
            "ume data size change from ${afterFilterExpired.size} to ${afterFilterUserDelete.size} after filter deleted")
        // 移除已不在行程列表中的通知
        UmeNotificationDeleterUtil.removeUmeExpiredNotification(afterFilterUserDelete)
        return afterFilterUserDelete
    }
}
