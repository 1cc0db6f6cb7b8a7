/*
 * Narrows a trip list in three passes. The first drops trips starting more than 30 days ahead. The
 * second drops trips with no arrival time or that arrived an hour or more ago. The third drops
 * trips matching a deletion record saved by UmeDataDeleter. The first two passes share one clock
 * reading; the deletion pass takes its own and may rewrite the stored records, dropping expired
 * and duplicate ones. Exceptions are not caught here; UmeDataLoader.dealResponse turns them into
 * null.
 */
package com.norsabex.flightsdk

import android.util.Log

import com.google.gson.JsonArray

internal class UmeDataFilter {

    private companion object {
        const val TAG = "UmeDataFilter"
    }

    /**
     * 过滤运行时间不在时间范围之内的行程
     */
    private fun filterOutEffectiveRangeTravel(
        todaySec: Long,
        tripList: List<NorsaBexInfo>
    ): List<NorsaBexInfo> {
        val result = mutableListOf<NorsaBexInfo>()
        for (trip in tripList) {
            // 2592000 s is 30 days. A trip that has already started gives a negative difference
            // and is always kept. Example: with now at 0, a start of 2592000 is kept and 2592001
            // is dropped.
            if (trip.startTravelTime() - todaySec <= 2592000L) {
                result.add(trip)
            }
        }
        return result
    }

    /**
     * A missing key reads as an empty array, and a parse failure part way keeps the records read
     * so far.
     */
    private fun getUserDeletedTripList(): MutableList<UmeUserDeleteTravel> {
        val deleteListJsonStg = UmeMMKVHelper.getInstance().getString(UME_USER_DELETED, "[]")
        val deletedTripList = mutableListOf<UmeUserDeleteTravel>()
        try {
            umeGsonInstance.fromJson(deleteListJsonStg, JsonArray::class.java).forEach {
                val trip = umeGsonInstance.fromJson(it, UmeUserDeleteTravel::class.java)
                deletedTripList.add(trip)
            }
        } catch (e: Exception) {
            Log.e(TAG, "getUserDeletedTripList failure err msg ${e.message ?: ""}")
        }
        return deletedTripList
    }

    /**
     * 过滤已经过期的行程
     */
    private fun filterExpiredTravel(
        todaySec: Long,
        tripList: List<NorsaBexInfo>
    ): List<NorsaBexInfo> {
        val exclusionList = mutableListOf<NorsaBexInfo>()
        val retainedList = mutableListOf<NorsaBexInfo>()
        for (tripInfo in tripList) {
            val arriveTime = tripInfo.arriveTime()
            // A trip with no positive arrival time lands in neither list, so it is dropped.
            if (arriveTime <= 0) continue
            //到达时间已经超过1小时删除
            if (todaySec - arriveTime >= 3600L) {
                exclusionList.add(tripInfo)
            } else {
                retainedList.add(tripInfo)
            }
        }
        return retainedList
    }

    private fun filterDeletedTravel(tripList: List<NorsaBexInfo>): List<NorsaBexInfo> {
        //get user deleted travel trip data
        val userDeletedTripList = getUserDeletedTripList()
        // With no records, a copy is returned and storage is untouched.
        if (userDeletedTripList.isEmpty()) {
            Log.i(TAG, "filterDeletedTravel have no user deleted trip")
            return tripList.toMutableList()
        }
        Log.i(TAG, "filterDeletedTravel user deleted trip size ${userDeletedTripList.size}")
        // exclusionList collects the trips that survive.
        val exclusionList = mutableListOf<NorsaBexInfo>()
        val todaySec = System.currentTimeMillis() / 1000
        val stgMap = mutableMapOf<String, UmeUserDeleteTravel>()
        for (deleteTripInfo in userDeletedTripList) {
            val deleteTime = deleteTripInfo.deleteTimeSec
            // A record expires one hour after its arrival, which is rebuilt from the delete time
            // and the stored arrival gap. Example: delete at 1000 with a past gap of 400 gives
            // arrival 600, so it expires once now reaches 4200. A non-numeric gap makes toLong
            // throw out of the whole filter.
            val isExpired =
                if (deleteTripInfo.umeBusinessParamsAtg.isFuture) {
                    deleteTime + deleteTripInfo.umeBusinessParamsAtg.tgStr.toLong() + 3600L
                } else {
                    deleteTime - deleteTripInfo.umeBusinessParamsAtg.tgStr.toLong() + 3600L
                } <= todaySec
            if (!isExpired) {
                // Keyed by delete time and start-gap string; a later record with the same key
                // replaces the earlier one, which also shrinks the map.
                stgMap["$deleteTime:${deleteTripInfo.umeBusinessParamsStg.tgStr}"] = deleteTripInfo
            }
        }
        // A trip matches when its start gap, recomputed against the record's delete time, yields
        // the same day-hour-minute-second string that was stored. isFuture is not compared.
        // Because the deleter used its session start as both delete time and reference, an
        // unchanged start time reproduces the string exactly, and matching trips are removed.
        for (trip in tripList) {
            var isContained = false
            for (map in stgMap.entries) {
                val deleteTime = map.value.deleteTimeSec
                if (!isContained && map.value.umeBusinessParamsStg.tgStr ==
                        getUmeBusinessParamsStg(
                            trip,
                            deleteTime
                        ).tgStr
                ) {
                    isContained = true
                }
            }
            if (!isContained) {
                exclusionList.add(trip)
            }
        }

        // Storage is rewritten only when records were dropped as expired or merged by key.
        if (stgMap.size != userDeletedTripList.size) {
            val newUserTripData = stgMap.values.toList()
            val userDeletedJsonStg = umeGsonInstance.toJson(newUserTripData)
            UmeMMKVHelper.getInstance().store(UME_USER_DELETED, userDeletedJsonStg)
            Log.i(
                TAG,
                "filterDeletedTravel user deleted trip size from ${userDeletedTripList.size} to ${stgMap.size}"
            )
        }
        Log.i(
            TAG,
            "filterDeletedTravel data size from ${tripList.size} to ${exclusionList.size}"
        )
        return exclusionList
    }

    fun filterTravelData(tripList: List<NorsaBexInfo>?): List<NorsaBexInfo>? {
        if (tripList == null || tripList.isEmpty()) {
            return tripList
        }

        val todaySec = System.currentTimeMillis() / 1000

        //filter out range travel row
        val notOutRangeTripList = filterOutEffectiveRangeTravel(todaySec, tripList)
        Log.i(
            TAG,
            "ume data size change from ${tripList.size} to ${notOutRangeTripList.size} after filter outRange"
        )

        //filter expired travel row
        val exclusionExpiredTripList = filterExpiredTravel(todaySec, notOutRangeTripList)
        Log.i(
            TAG,
            "ume data size change from ${notOutRangeTripList.size} to ${exclusionExpiredTripList.size} after filter expired"
        )

        //filter user deleted travel row
        val resultTripList = filterDeletedTravel(exclusionExpiredTripList)
        Log.i(
            TAG,
            "ume data size change from ${exclusionExpiredTripList.size} to ${resultTripList.size} after filter deleted"
        )

        return resultTripList
    }
}
