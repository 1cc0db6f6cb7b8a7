/*
 * Records trips the user removes so that list filtering can later hide them. A session runs from
 * startDelete, which loads the stored records and drops old ones, through delete calls that append
 * records, to endDelete, which writes the whole list back as JSON. Nothing is stored before
 * endDelete. All three public methods share the object's lock.
 */
package com.norsabex.flightsdk

import android.util.Log

import com.google.gson.JsonArray

object UmeDataDeleter {

    private const val TAG = "UmeDataDeleter"

    //The start time of deleting trip packet data
    private var startDeleteTimeSec: Long = 0

    //is already start delete trips data
    private var isStarted = false

    //List of user-deleted trips
    private var userDeletedTrip = mutableListOf<UmeUserDeleteTravel>()

    /**
     * Opens a session if none is open. Each record is timed against the session start second
     * rather than the current time, so UmeDataFilter can recompute the same start-gap string from
     * it. Any exception is logged and returned as false, including one from a non-numeric stored
     * gap met in startDelete.
     */
    @Synchronized
    fun delete(norsaBexInfo: NorsaBexInfo): Boolean {
        return try {
            //绝大多数情况不满足条件, 确保不被外部忘记调用了
            if (!isStarted) {
                startDelete()
            }
            val deleteTravel = UmeUserDeleteTravel(
                startDeleteTimeSec,
                getUmeBusinessParamsStg(norsaBexInfo, startDeleteTimeSec),
                getUmeBusinessParamsAtg(norsaBexInfo, startDeleteTimeSec)
            )
            userDeletedTrip.add(deleteTravel)
            true
        } catch (e: Exception) {
            Log.e(TAG, "delete err msg ${e.message ?: ""}")
            false
        }
    }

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

    @Synchronized
    fun startDelete() {
        if (isStarted) {
            Log.i(TAG, "startDelete already started")
            return
        }
        startDeleteTimeSec = System.currentTimeMillis() / 1000L
        userDeletedTrip = getUserDeletedTripList()
        Log.i(TAG, "startDelete user deleted trip count ${userDeletedTrip.size}")
        if (userDeletedTrip.isNotEmpty()) {
            val exclusionList = mutableListOf<UmeUserDeleteTravel>()
            for (deleteTripInfo in userDeletedTrip) {
                val deleteTime = deleteTripInfo.deleteTimeSec
                val timeGap = deleteTripInfo.umeBusinessParamsAtg.tgStr.toLong()
                // A true result keeps the record. Arrival is rebuilt as the delete time plus the
                // gap for a future arrival, or minus it otherwise, and must be at most 3600 s
                // before the session start. Example: delete at 1000 with a future gap of 500 gives
                // arrival 1500; a start of 5000 keeps it, 5200 drops it.
                val isExpired =
                    startDeleteTimeSec - if (deleteTripInfo.umeBusinessParamsAtg.isFuture) {
                        deleteTime + timeGap
                    } else {
                        deleteTime - timeGap
                    } <= 3600L
                if (isExpired) {
                    exclusionList.add(deleteTripInfo)
                }
            }
            userDeletedTrip.clear()
            userDeletedTrip.addAll(exclusionList)
            Log.i(
                TAG,
                "startDelete user deleted trip count change to ${userDeletedTrip.size} after filter expired"
            )
        }
        isStarted = true
    }

    /**
     * Overwrites the stored list. Without a prior start nothing is written, and the next
     * startDelete reloads the list from storage.
     */
    @Synchronized
    fun endDelete() {
        if (isStarted) {
            UmeMMKVHelper.getInstance().store(
                UME_USER_DELETED,
                umeGsonInstance.toJson(userDeletedTrip)
            )
            isStarted = false
            Log.i(TAG, "endDelete user deleted trip count ${userDeletedTrip.size}")
        } else {
            Log.i(TAG, "endDelete abort because unStarted")
        }
    }
}
