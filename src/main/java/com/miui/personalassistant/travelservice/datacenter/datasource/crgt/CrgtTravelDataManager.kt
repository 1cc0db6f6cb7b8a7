/*
 * Keeps a local database of train trips for one data source and reconciles it with push messages
 * fetched from a server. getAllTravel starts a background sync and, without waiting for it,
 * returns the stored trips after filtering and sorting them by start time. The sync fetches the
 * pushed list and drops tracked event ids the server no longer reports. For each push whose status
 * differs from the one recorded in the key-value store, it runs deal12306Push, which deletes,
 * skips, or fetches and stores the trip detail, then records the event id and its status. Tracked
 * ids live as one comma-joined string under a single key and are read and rewritten under
 * dataLock; a bind status of 0 clears every stored trip and tracked id.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import android.content.ContextWrapper
import android.content.Intent
import android.provider.Settings
import android.util.Log
import com.miui.miuiwidget.servicedelivery.animation.AnimationLogger
import com.miui.personalassistant.service.travel.network.TravelRequestConfig
import com.miui.personalassistant.service.travel.network.TravelRequestManager
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.datacenter.authority.getCachedXiaomiAccountOpenId
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TrainPushMsg
import com.miui.personalassistant.travelservice.datacenter.bean.TrainPushParams
import com.miui.personalassistant.travelservice.datacenter.bean.TrainPushParamsInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.TravelDataSource
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import travel.notification.TravelNotificationUtil
import app.travel.filter.TravelDataFilter
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class CrgtTravelDataManager : TravelDataSource<CrgtTravelInfo>() {
    /**
     * Opened lazily on first access; every read and write of trip rows in this class goes through
     * this DAO.
     */
    val travelDao by lazy { TravelDatabase.getInstance().getCrgtDao() }
    private val trainPushService by lazy { TravelRequestConfig().createService(TrainPushApi::class.java) }
    /**
     * Guards the read-modify-write of the tracked id list together with the per-event status keys,
     * so that the prune and record steps, which can come from different coroutines, do not
     * overwrite each other's list.
     */
    private val dataLock = ReentrantLock()
    /**
     * Makes syncPushMessage single-flight: a call made while another is running returns at once
     * instead of waiting.
     */
    private val syncing = AtomicBoolean(false)

    /**
     * Written in the finally block after every sync attempt that passed the syncing check,
     * including failed ones and early returns.
     */
    private var lastSyncTime: Long = 0

    private suspend fun syncPushMessage() {
        // The flag is set before the try block, so each path that passes this check reaches the
        // finally block that clears it.
        if (!syncing.compareAndSet(false, true)) {
            Log.i("travelService_TripTravelDataManager", "syncPushMessage: already syncing")
            return
        }
        try {
            val appId = "12306"
            val deviceId = TravelMMKVHelper.getInstance().getString("accountDeviceId")
            val openId = getCachedXiaomiAccountOpenId()
            Log.d(
                "travelService_TripTravelDataManager",
                "syncPushMessage: deviceId = $deviceId openId = $openId"
            )
            // With no open id nothing is fetched; the finally block still clears the flag and
            // stamps lastSyncTime.
            if (openId.isEmpty()) {
                return
            }

            val trainPushService = this.trainPushService ?: return

            val response = trainPushService.fetchSchedule(
                TrainPushParams(
                    TrainPushParamsInfo(
                        openId,
                        appId,
                        deviceId ?: ""
                    )
                )
            )
            // A null response or null list ends the sync without pruning, whereas an empty list
            // still prunes below.
            val serverLatestPushList = response?.trainPushInfos ?: return

            // Runs before the empty check, so an empty server list removes every tracked id.
            // Example: tracked {A,B}, server sends [B], so A's status key is deleted and the
            // stored list becomes "B".
            deleteExpiredIds(serverLatestPushList)
            if (serverLatestPushList.isEmpty()) {
                Log.i("travelService_TripTravelDataManager", "syncPushMessage: server no push")
                return
            }
            Log.i(
                "travelService_TripTravelDataManager",
                "syncPushMessage server push size: " + serverLatestPushList.size
            )
            // The status for each event is stored under its eventId key by
            // addPendingDeleteEventId. Example: key E1 holds Train_10_00 and the server sends E1
            // with Train_11_00, so E1 is kept for processing; an identical status is skipped.
            val diffPushList = serverLatestPushList.filter { serverPush ->
                val localStatus =
                    TravelMMKVHelper.getInstance().getString(serverPush.eventId)
                serverPush.statusId != localStatus
            }

            if (diffPushList.isEmpty()) {
                Log.i("travelService_TripTravelDataManager", "syncPushMessage: no new push")
                return
            }

            diffPushList.forEach { diffPush ->
                Log.i(
                    "travelService_TripTravelDataManager",
                    "syncPushMessage: lose push eventId: " + diffPush.eventId + " statusId: " + diffPush.statusId
                )
                // Pushes are handled one after another; an exception from any of them jumps to the
                // catch block, skipping the remaining pushes and the refresh.
                deal12306Push(
                    diffPush.detailId,
                    diffPush.eventId,
                    diffPush.statusId,
                    diffPush.eventEndTime
                )
            }
            Log.i(
                "travelService_TripTravelDataManager",
                "syncPushMessage: refresh travel data"
            )
            // Reached only when at least one push differed from its recorded status.
            TravelCenter.dataRepository.refreshRecentTravelData(true)
        } catch (e: Exception) {
            Log.e("travelService_TripTravelDataManager", "syncPushMessage: ", e)
        } finally {
            lastSyncTime = System.currentTimeMillis()
            syncing.set(false)
        }
    }

    /**
     * Blank segments are dropped, so "a,,b" yields {a,b}; both paths return an insertion-ordered
     * mutable set that callers change and save back.
     */
    private fun getPendingDeleteEventIds(): MutableSet<String> {
        val data = TravelMMKVHelper.getInstance().getString("crgt_pending_delete_event_ids") ?: ""
        if (data.isEmpty()) return linkedSetOf()
        return data.split(",").filter { it.isNotBlank() }
            .toMutableSet()
    }

    private fun savePendingDeleteEventIds(ids: Set<String>) {
        // An empty set is written as an empty string rather than removing the key, and
        // getPendingDeleteEventIds reads that back as an empty set.
        val data = if (ids.isEmpty()) "" else ids.joinToString(",")
        TravelMMKVHelper.getInstance()
            .put(data, "crgt_pending_delete_event_ids", false)
    }

    /**
     * Rows flagged with encodeFlag 1 are decrypted before the bind check. Null bind info returns
     * an empty list and leaves the stored data alone; a bind status of 0 also clears the table,
     * its notifications and every tracked id.
     */
    override fun getTravels(): List<CrgtTravelInfo> {
        val travelList = travelDao.getAllTravels()
        travelList.forEach {
            if (it.encodeFlag == 1) {
                it.decryptPersonalInfo()
            }
        }
        if (getCpBindInfo() == null) {
            Log.i("travelService_TripTravelDataManager", "getLocalTravel: bindStatus is null")
            return ArrayList()
        }
        val bindInfo = getCpBindInfo()
        if (bindInfo != null && bindInfo.bindStatus == 0) {
            Log.i(
                "travelService_TripTravelDataManager",
                "bindStatus is not bind , delete all 12306 data"
            )
            removeAllPendingDeleteEventIds()
            return ArrayList()
        }
        return travelList
    }

    /**
     * Deletes each given trip's row by eventId and removes its related notifications; a trip with
     * no eventId only has its notifications removed. The notification list is queried once for the
     * whole loop.
     */
    override fun saveTravelList(travelInfoList: List<CrgtTravelInfo>) {
        val notificationList =
            TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
        travelInfoList.forEach {
            it.eventId?.let { it1 ->
                travelDao.deleteTravelByKey(
                    it1
                )
            }
            TravelNotificationUtil.removeTravelRelatedNotifications(
                listOf(it),
                notificationList
            )
        }
    }

    override fun getCpBindInfo(): TravelCpBindInfo? {
        return TravelCenter.authority.crgtBindInfo.get()
    }

    /**
     * Each object is encrypted only for the insert and decrypted right after, so the caller's
     * objects come back in decrypted form.
     */
    override fun updateTravelList(list: List<CrgtTravelInfo>) {
        if (list.isEmpty()) {
            return
        }
        list.forEach {
            it.encryptPersonalInfo()
            Log.i(
                "travelService_TripTravelDataManager",
                "saveTravelToDb before: eventId = " + it.eventId + " , statusId = " + it.statusId
            )
            travelDao.insertTravel(it)
            Log.i(
                "travelService_TripTravelDataManager",
                "saveTravelToDb after: eventId = " + it.eventId + " , statusId = " + it.statusId
            )
            it.decryptPersonalInfo()
        }
    }

    /**
     * Writes the status under the eventId key, then adds the id to the tracked list; the list is
     * rewritten only when the id is new, and both steps share the lock.
     */
    private fun addPendingDeleteEventId(eventId: String, statusId: String) {
        dataLock.withLock {
            TravelMMKVHelper.getInstance().put(statusId, eventId, false)
            val ids = getPendingDeleteEventIds()
            if (ids.add(eventId)) {
                savePendingDeleteEventIds(ids)
            }
        }
    }

    internal suspend fun deal12306Push(
        detailId: String,
        eventId: String,
        statusId: String,
        eventEndTime: String
    ) {
        // For Train_09_00 the row is read before deletion so its notifications can still be
        // matched; the id is recorded either way, so the same status is not processed again.
        if (statusId == "Train_09_00") {
            val deletedTravel = travelDao.getTravelById(eventId)
            travelDao.deleteTravelByKey(eventId)
            if (deletedTravel == null) {
                Log.i(
                    "travelService_TripTravelDataManager",
                    "deleteNotificationByEventId deletedTravel is null"
                )
            } else {
                val notificationList = TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
                TravelNotificationUtil.removeTravelRelatedNotifications(
                    listOf(deletedTravel),
                    notificationList
                )
            }
            addPendingDeleteEventId(eventId, statusId)
            return
        }

        val existingStatusId = travelDao.getTravelById(eventId)?.statusId
        // The push is dropped without recording its status, so as long as the server keeps sending
        // Train_10_00 for this event, each later sync sees a difference and lands here again.
        if (existingStatusId == "Train_13_00" && statusId == "Train_10_00") {
            AnimationLogger.appendAndLog(
                StringBuilder("deal12306Push: skip out-of-order push, existing=")
                    .append(existingStatusId)
                    .append(" new=")
                    .append(statusId)
                    .append(" eventId="), eventId, "travelService_TripTravelDataManager"
            )
            return
        }

        // The broadcast goes out for these four statuses before the detail fetch, whatever that
        // fetch returns; a send failure is only logged.
        if (statusId in setOf("Train_10_00", "Train_11_00", "Train_12_00", "Train_13_00")) {
            val intent =
                Intent("com.miui.stationarrive").setPackage("com.miui.weather2")
            try {
                if (TravelCenter.application != null) {
                    Log.i(
                        "travelService_TripTravelDataManager",
                        "sending broadcast to weather : action=com.miui.stationarrive"
                    )
                    TravelCenter.application!!.sendBroadcast(intent)
                }
            } catch (e: Exception) {
                Log.e("travelService_TripTravelDataManager", "send weather broadcast error", e)
            }
        }

        // Counts calls, not retries after the first: three null results give three calls and
        // retryCount 3, which ends the loop. There is no delay between attempts.
        val MAX_RETRY = 3
        var retryCount = 0
        var travelInfo: CrgtTravelInfo?
        do {
            travelInfo =
                getTravelDetail(
                    detailId,
                    eventId,
                    statusId,
                    eventEndTime
                )
            if (travelInfo == null) {
                retryCount++
                Log.i(
                    "travelService_TripTravelDataManager",
                    "getTravelDetail returned null, retry count: " + retryCount + "/" + MAX_RETRY
                )
            }
        } while (travelInfo == null && retryCount < MAX_RETRY)

        // On success the row is written and the status recorded. On failure only the stored row's
        // status and end time change and nothing is recorded, so the next sync treats the push as
        // new again.
        if (travelInfo != null) {
            updateTravelList(listOf(travelInfo))
            addPendingDeleteEventId(eventId, statusId)
        } else {
            Log.i(
                "travelService_TripTravelDataManager",
                "getTravelDetail failed after $MAX_RETRY retries"
            )
            // 即使网络失败，也更新本地缓存的状态
            travelDao.updateTravelStatus(eventId, statusId, eventEndTime)
        }
    }

    /**
     * Notifications are removed first while the rows still exist to match them, then the table is
     * cleared, then every status key named in the list and the list key itself are removed under
     * the lock.
     */
    private fun removeAllPendingDeleteEventIds() {
        notifyTravelList()
        travelDao.deleteAll()
        dataLock.withLock {
            val ids = getPendingDeleteEventIds()
            if (ids.isNotEmpty()) {
                TravelMMKVHelper.getInstance().store.removeValuesForKeys(ids.toTypedArray())
            }
            TravelMMKVHelper.getInstance().store
                .removeValueForKey("crgt_pending_delete_event_ids")
            Log.i(
                "travelService_TripTravelDataManager",
                "removeAllPendingDeleteEventIds: " + ids.size
            )
        }
    }

    /**
     * Tracked ids missing from the server list lose both their status key and their list entry;
     * the list is saved only when something was removed.
     */
    private fun deleteExpiredIds(list: List<TrainPushMsg>) {
        val newPendingDeleteIds = list.map { it.eventId }.toSet()
        dataLock.withLock {
            val ids = getPendingDeleteEventIds()
            Log.i(
                "travelService_TripTravelDataManager",
                "deleteExpiredIds current size: " + ids.size
            )
            if (ids.isNotEmpty()) {
                val removeIds = ids.filter {
                    !newPendingDeleteIds.contains(it)
                }
                if (removeIds.isNotEmpty()) {
                    Log.i(
                        "travelService_TripTravelDataManager",
                        "deleteExpiredIds remove size: " + removeIds.size
                    )
                    TravelMMKVHelper.getInstance().store.removeValuesForKeys(removeIds.toTypedArray())
                    ids.removeAll(removeIds)
                    savePendingDeleteEventIds(ids)
                }
            }
        }
    }

    /**
     * Decrypts flagged rows so that the notification matching sees the same values it would see
     * for rows read through getTravels.
     */
    private fun notifyTravelList() {
        val travelList = travelDao.getAllTravels()
        travelList.forEach {
            if (it.encodeFlag == 1) {
                it.decryptPersonalInfo()
            }
        }
        val notificationList =
            TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
        TravelNotificationUtil.removeTravelRelatedNotifications(travelList, notificationList)
    }

    suspend fun getAllTravel(hiddenTravel: Set<String>): List<CrgtTravelInfo> {
        // Fire-and-forget: the list returned below reflects the store before this sync, and sync
        // results arrive later through refreshRecentTravelData.
        TravelCenter.getScope().launch {
            syncPushMessage()
        }
        val travelListLocal = getTravels()
        Log.i(
            "travelService_CpTravelDataManager",
            "all effective travel data before filter size " + travelListLocal.size
        )
        // do filterAllTravelData
        val filterTravelData =
            TravelDataFilter.filterTravelData(
                travelListLocal.toMutableList(),
                hiddenTravel,
                CrgtTravelListForwarder(this)
            )
        Log.i(
            "travelService_CpTravelDataManager",
            "all effective travel data after filter size " + filterTravelData.size
        )
        // do sort
        if (filterTravelData.size > 1) {
            // Sorts in place in ascending start-time order; lists of zero or one entries are
            // returned as filtered.
            filterTravelData.sortWith(StartTimeComparator());
        }
        return filterTravelData
    }

    private suspend fun getTravelDetail(
        detailId: String,
        eventId: String,
        statusId: String,
        eventEndTime: String
    ): CrgtTravelInfo? {
        // The auth code is requested only when applicationCallback is set; a null or empty code
        // returns null, which the retry loop in deal12306Push counts as a failed attempt.
        val authCode =
            if (TravelCenter.applicationCallback != null) TravelRequestManager
                .oauthLogin(null) else null
        if (authCode.isNullOrEmpty()) {
            Log.i("travelService_TripTravelDataManager", "getAuthCode is null")
            return null
        }
        return try {
            val context = TravelCenter.application
            // The id is cached in TravelDeviceUtil after the first lookup; a missing setting is
            // stored as an empty string, so the lookup runs again on the next call.
            if (TravelDeviceUtil.androidId.isEmpty() && context != null) {
                synchronized(TravelDeviceUtil.androidId) {
                    if (TravelDeviceUtil.androidId.isEmpty()) {
                        TravelDeviceUtil.androidId = Settings.Secure.getString(
                            context.contentResolver, Settings.Secure.ANDROID_ID
                        ) ?: ""
                    }
                }
            }
            val androidId = TravelDeviceUtil.androidId

            // A failed or timed-out verify code comes back as an empty string and the detail
            // request still goes ahead with it; a null application throws here and the catch block
            // returns null.
            val verifyCode = getVerifyCode("3", androidId, TravelCenter.application!!)
            // A request taking longer than 5 seconds throws a timeout exception, which the catch
            // block below turns into null.
            withTimeout(5000L) {
                requestTravelDetail(
                    authCode,
                    this@CrgtTravelDataManager,
                    androidId,
                    detailId,
                    verifyCode,
                    eventId,
                    statusId,
                    eventEndTime
                )
            }
        } catch (e: Exception) {
            Log.e(
                "travelService_TripTravelDataManager",
                "getAllTravel fail err msg " + (e.message ?: "")
            )
            null
        }
    }

    companion object {
        /**
         * Any exception, including the 5-second timeout from withTimeout, yields an empty string
         * instead of propagating.
         */
        suspend fun getVerifyCode(
            spec: String,
            value: String,
            context: ContextWrapper
        ): String {
            return try {
                withTimeout(5000L) {
                    requestVerifyCode(spec, value, context)
                }
            } catch (e: Exception) {
                Log.e("travelService_TripTravelDataManager", "getVerifyCode error: " + e.message)
                ""
            }
        }
    }

    /**
     * compareValues orders a null start time before any non-null one, and equal start times
     * compare as 0, so sortWith keeps those trips in their filtered order.
     */
    class StartTimeComparator : Comparator<CrgtTravelInfo> {
        override fun compare(first: CrgtTravelInfo, second: CrgtTravelInfo): Int {
            // Ordering is entirely by startTravelTime().
            return compareValues(first.startTravelTime(), second.startTravelTime())
        }
    }
}
