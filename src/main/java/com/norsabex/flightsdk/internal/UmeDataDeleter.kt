/*
 * Keeps the list of trips the user removed, each with an expiry time in epoch seconds, and stores
 * it as a JSON array under "ume_user_deleted" in MMKV. startDelete loads the stored list and drops
 * expired entries. delete and deleteFocusNotification add to the list in memory. endDelete writes
 * the list back when storing is enabled and removes the related notifications. All public methods
 * are synchronized on the object, and isStarted gates the steps so that adding and ending only act
 * between a start and an end.
 */
package com.norsabex.flightsdk.internal

import android.util.Log
import com.google.gson.JsonArray
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "UmeSDK_UmeDataDeleter"

internal object UmeDataDeleter {

    // 保存在 MMKV
    private var userDeletedTrip: MutableList<UmeUserDeleteTravel> = mutableListOf()

    /**
     * True between startDelete and endDelete. While it is true, startDelete does not reload, so
     * entries added in memory are kept until endDelete.
     */
    private var isStarted = false

    /**
     * Decides whether endDelete writes to MMKV. deleteAll may turn it off for one pass and then
     * sets it back to true.
     */
    private var mIsStore = AtomicBoolean(true)

    /**
     * Reads the stored array one entry at a time. If any parse step throws, the error is logged
     * and the entries read before it are returned, so a corrupt value gives an empty or partial
     * list.
     */
    private fun getUserDeletedTripList(): List<UmeUserDeleteTravel> {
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

    /**
     * 将行程的 cardId/arriveTime+1h 添加到 userDeletedTrip 字段，以便后续的数据过滤操作
     *   这里不调用 endDelete，userDeletedTrip 在 endDelete 时才会保存到 MMKV
     */
    @Synchronized
    fun delete(norsaBexInfo: NorsaBexInfo): Boolean {
        // Starts a session if none is open, so a caller may call delete without calling
        // startDelete first. The trip only reaches MMKV after a later endDelete. Expiry is
        // arriveTime plus 3600 seconds, e.g. an arrival of 1000 gives 4600.
        return try {
            if (!isStarted) {
                startDelete()
            }
            // 行程结束一小时后进行强制删除
            userDeletedTrip.add(
                UmeUserDeleteTravel(
                    norsaBexInfo.arriveTime() + 1 * 60 * 60,
                    norsaBexInfo.cardId
                )
            )
            true
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "delete err msg ${e.message ?: ""}")
            false
        }
    }

    @Synchronized
    fun deleteAll(androidId: String, isStore: Boolean) {
        Log.d(TAG, "deleteAll, isStore ${isStore}")
        mIsStore.set(isStore)
        // If a session is already open, startDelete returns early, so entries from earlier delete
        // calls are kept and written out as well.
        startDelete()
        // 将发送过焦点通知的行程加入 userDeletedTrip
        deleteFocusNotification()
        // 按 isStore 将 userDeletedTrip 内容覆盖到 MMKV
        endDelete()
        // Sets storing back to the default so later endDelete calls persist again. It changes
        // nothing when isStore was true.
        mIsStore.compareAndSet(false, true);
    }

    /**
     * 将发送过焦点通知、且不在已保存的删除列表中的行程加入 userDeletedTrip
     */
    @Synchronized
    fun deleteFocusNotification() {
        if (!isStarted) {
            Log.i(TAG, "deleteFocusNotification abort because unStarted")
            return
        }
        // Compares against the stored list, not the one in memory, so trips added by delete in the
        // current session are not seen here. History entries whose card id is already stored are
        // skipped.
        val useDeletes = getUserDeletedTripList()
        val useDeletesHelp = useDeletes.associateBy { it.cardId ?: "" }
        val histories = UmeFocusNotificationSender().getFocusNotificationSendHistory()
        val historiesHelp =
            histories.map { UmeUserDeleteTravel(it.travelExpiredTime, it.tripCardId) }
        val needAddToUserDeleteTrip = historiesHelp.filter { useDeletesHelp[it.cardId] == null }
        needAddToUserDeleteTrip.forEach { userDeletedTrip.add(it) }

    }

    /**
     * 将 userDeletedTrip 数据存入 MMKV
     */
    @Synchronized
    fun endDelete() {
        if (!isStarted) {
            Log.i(TAG, "endDelete abort because unStarted")
            return
        }
        if (mIsStore.get()) {
            UmeMMKVHelper.instance.store(
                "ume_user_deleted",
                umeGsonInstance.toJson(userDeletedTrip)
            )
        }
        // Notifications are removed for the whole list whether or not it was stored.
        isStarted = false
        UmeNotificationDeleterUtil.removeUmeRelatedNotification(userDeletedTrip)
        Log.i(TAG, "endDelete user deleted trip count ${userDeletedTrip.size}")
    }

    /**
     *
     * 初始化 userDeletedTrip，将过期的 travel 数据进行移除
     */
    @Synchronized
    fun startDelete() {
        if (isStarted) {
            Log.i(TAG, "startDelete already started")
            return
        }
        // Time is in seconds, matching travelExpiredTime. An entry is kept only while now is
        // strictly before its expiry, e.g. an expiry of 4600 is dropped once now reaches 4600.
        val nowTime = System.currentTimeMillis() / 1000
        userDeletedTrip = getUserDeletedTripList().toMutableList()
        Log.i(TAG, "startDelete user deleted trip count ${userDeletedTrip.size}")
        if (userDeletedTrip.isNotEmpty()) {
            userDeletedTrip = userDeletedTrip.filter { nowTime < it.travelExpiredTime }.toMutableList()
            Log.i(
                TAG,
                "startDelete user deleted trip count change to ${userDeletedTrip.size} after filter expired"
            )
        }
        isStarted = true
    }
}
