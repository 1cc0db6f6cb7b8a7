/*
 * Loads travel trips through UmeDataLoader, binds the first one or two trips to card views, and
 * sends or refreshes focus notifications for trips. Card binds and timed tasks are posted to one
 * main-looper Handler, while notification work runs in IO coroutines. Registered UmeActionCallBack
 * listeners receive integer codes: 100001 when a scheduled refresh fires, and 100002 or 100003
 * after a main-card bind, depending on the geo check. Binding the main card schedules a general
 * refresh plus reminders three and two hours before the trip starts. The id of the last card with
 * queued reminders is kept to avoid queueing reminders for the same trip twice.
 */
package com.norsabex.flightsdk.external

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.miui.miuiwidget.servicedelivery.view.LogBuilderUtil
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import com.norsabex.flightsdk.external.card.UmeCard
import com.norsabex.flightsdk.external.util.calculateTimeSlice
import com.norsabex.flightsdk.internal.CardViewDataBindRunnable
import com.norsabex.flightsdk.internal.NorsaBexInfo
import com.norsabex.flightsdk.internal.UmeDataLoader
import com.norsabex.flightsdk.internal.UmeFocusNotificationSender
import com.norsabex.flightsdk.internal.UmeItemViewFactory
import com.norsabex.flightsdk.internal.UmeTravelLoadResult
import com.norsabex.flightsdk.internal.getDelayRefreshTime
import com.norsabex.flightsdk.internal.isRegisterGeo
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine


/**
 * Inside UmeCenter, the companion's TAG of the same value takes precedence over this file-level
 * one.
 */
private const val TAG: String = "UmeSDK_UmeCenter"

/**
 * Module-wide Handler on the main looper, so every posted bind or refresh runs on the main thread.
 */
internal val mainHandler = Handler(Looper.getMainLooper())

class UmeCenter {

    // One reusable runnable per bind slot (1 = main, 2 = secondary); its references are
    // overwritten before each post, so a run uses whatever data was set last.
    private val mainCardBindRunnable = CardViewDataBindRunnable(1)
    private val secCardBindRunnable = CardViewDataBindRunnable(2)
    // Card id whose start-time reminders were last queued; paired with hasCallbacks to detect
    // duplicate scheduling.
    private var lastSpeciallyTimeDelayTaskTravelCardId: String? = null

    private val umeActionCallBacks = mutableListOf<UmeActionCallBack>()

    // Sends code 100001 to each listener; both delayed runnables and the companion helper route
    // here.
    internal fun refreshRecentTravelData() {
        umeActionCallBacks.forEach {
            Log.i(TAG, "ume action refresh data")
            it.onActionCode(100001)
        }
    }

    // Queues speciallyTimeNotificationRunnable for 3 h and 2 h before the trip start, in seconds.
    // Example: start in 14400 s gives diffs 3600 and 7200, posted at 3600000 ms and 7200000 ms;
    // start in 9000 s skips the 3 h slot (diff -1800) and posts only at 1800000 ms.
    private fun sendSpeciallyTimeDelayTask(umeTravelCard: NorsaBexInfo?) {
        Log.d(TAG, "sendSpeciallyTimeDelayTask in ume")

        // Re-binding the same trip while its reminders are still pending leaves them untouched.
        if (umeTravelCard == null || isSameTaskAlreadyScheduled(umeTravelCard)) {
            return
        }

        // A different trip replaces the old one; removeCallbacks drops every pending post of this
        // runnable.
        if (mainHandler.hasCallbacks(speciallyTimeNotificationRunnable) && lastSpeciallyTimeDelayTaskTravelCardId != umeTravelCard.cardId) {
            mainHandler.removeCallbacks(speciallyTimeNotificationRunnable)
        }

        // Seconds, matching startTravelTime(), which other calls multiply by 1000 to get
        // milliseconds.
        val currentSystemTime = System.currentTimeMillis() / 1000L
        val travelStartTime = umeTravelCard.startTravelTime()
        val systemToTravelStartTimeDiff = travelStartTime - currentSystemTime

        // Trips that have already started get no reminders.
        if (currentSystemTime >= travelStartTime) {
            return
        }

        val offsets = longArrayOf(3 * 60 * 60, 2 * 60 * 60)
        offsets.forEach { offset ->
            val diff = systemToTravelStartTimeDiff - offset
            // A slot missed by at most 60 s still fires, with its delay clamped to 0 (e.g. diff
            // -30 posts immediately).
            if (diff >= -60) {
                val shouldDelayTime = diff * 1000
                mainHandler.postDelayed(
                    speciallyTimeNotificationRunnable, if (shouldDelayTime > 0L) shouldDelayTime else 0L
                )
                // The id is recorded only when at least one slot was posted.
                if (lastSpeciallyTimeDelayTaskTravelCardId != umeTravelCard.cardId) {
                    lastSpeciallyTimeDelayTaskTravelCardId = umeTravelCard.cardId
                }
            }
        }
    }

    // A single instance, so hasCallbacks and removeCallbacks match it by identity.
    private val refreshDataRunnable: Runnable by lazy {
        Runnable {
            refreshRecentTravelData()
        }
    }

    // Held in a field for the same identity reason; every queued reminder is this one object.
    private val speciallyTimeNotificationRunnable = Runnable {
        refreshRecentTravelData()
    }

    private val umeDataLoader = UmeDataLoader()

    private val focusNotificationSender = UmeFocusNotificationSender()

    // Replaces any pending general refresh with a new one, then schedules start-time reminders; a
    // negative refresh time schedules no general refresh.
    private fun configureDelayRefreshTask(umeTravelData: NorsaBexInfo) {
        val refreshTime = getDelayRefreshTime(umeTravelData)
        //如果已经有刷新任务，则先取消之前的刷新任务
        if (mainHandler.hasCallbacks(refreshDataRunnable)) {
            mainHandler.removeCallbacks(refreshDataRunnable)
        }
        //如果到刷新时间还没有结束行程卡，则设置定时刷新任务
        if (refreshTime >= 0) {
            mainHandler.postDelayed(refreshDataRunnable, refreshTime)
        }
        sendSpeciallyTimeDelayTask(umeTravelData)
    }

    // True only if reminders are pending and they belong to this card.
    private fun isSameTaskAlreadyScheduled(travelCard: NorsaBexInfo): Boolean {
        val hasCallbacks = mainHandler.hasCallbacks(speciallyTimeNotificationRunnable)
        return hasCallbacks && lastSpeciallyTimeDelayTaskTravelCardId == travelCard.cardId
    }

    // Stores the card and data in the slot's runnable and posts it; any bindType other than 1 or 2
    // is only logged.
    private fun sendCardViewBindRunnable(bindType: Int, travelCard: UmeCard, umeTravelCard: NorsaBexInfo) {
        when (bindType) {
            1 -> {
                mainCardBindRunnable.umeCardRef.set(travelCard)
                mainCardBindRunnable.cardViewBindData.set(umeTravelCard)
                mainHandler.post(mainCardBindRunnable)
            }
            2 -> {
                secCardBindRunnable.umeCardRef.set(travelCard)
                secCardBindRunnable.cardViewBindData.set(umeTravelCard)
                mainHandler.post(secCardBindRunnable)
            }
            else -> {
                Log.e(TAG, "bindUmeDataToTravelCard bindType $bindType error")
            }
        }
    }

    // Duplicates, by equality, are ignored, so a listener gets each code once.
    fun addUmeActionCallBack(umeActionCallBack: UmeActionCallBack) {
        if (!umeActionCallBacks.contains(umeActionCallBack)) {
            umeActionCallBacks.add(umeActionCallBack)
        }
    }

    // Removing an unregistered listener does nothing.
    fun removeUmeActionCallBack(umeActionCallBack: UmeActionCallBack) {
        if (umeActionCallBacks.contains(umeActionCallBack)) {
            umeActionCallBacks.remove(umeActionCallBack)
        }
    }

    // Uses only locally stored history, with no network load, and passes true as the third
    // argument for each stored trip.
    fun refreshSentNotification(androidId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val umeTravelDataList = umeDataLoader.queryUserHistoryDataList(androidId)
            if (umeTravelDataList.isEmpty()) {
                Log.d(UmeCenter.TAG, "local data is empty")
                return@launch
            }
            umeTravelDataList.forEach {
                focusNotificationSender.trySendOrRefreshTravelFocusNotification(it, this, true)
            }
        }

    }

    // Blocks the calling thread until the loader's callback resumes the coroutine. Each trip start
    // is turned from seconds to milliseconds and passed to calculateTimeSlice. A null list yields
    // an empty list, while an exception thrown while starting the query yields null.
    fun getUmeDataPriorityList(clientSecret: String, androidId: String): List<Int>? = runBlocking {
        suspendCancellableCoroutine<List<Int>?> { continuation ->
            try {
                umeDataLoader.queryUserUmeTravelData(clientSecret, androidId, object : UmeTravelLoadResult {
                    override fun receiveData(travelCardList: List<NorsaBexInfo>?) {
                        Log.e(TAG, "getUmeDataPriorityList umeDataList is null ${travelCardList == null}")
                        continuation.resume(travelCardList?.map {
                            calculateTimeSlice(it.startTravelTime() * 1000)
                        }?.toList() ?: emptyList())
                    }
                })
                continuation.invokeOnCancellation {
                    continuation.resume(emptyList())
                }
            } catch (e: Exception) {
                Log.e(TAG, "getUmeDataPriorityList error", e)
                continuation.resume(null)
            }
        }
    }

    // Tries stored history first and loads from the network only if it is empty; only the trip
    // whose cardId matches is sent, without the extra true flag used by refreshSentNotification.
    fun sendRecentTravelFocusNotification(clientSecret: String, androidId: String, cardId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            var list = umeDataLoader.queryUserHistoryDataList(androidId)
            if (list.isEmpty()) {
                Log.i(TAG, "sendRecentTravelFocusNotification local data is empty load data by net")
                // The async block is awaited at once, so this simply suspends until the loader's
                // callback delivers the list (null becomes empty).
                val data = async {
                    suspendCancellableCoroutine<List<NorsaBexInfo>> { continuation ->
                        umeDataLoader.queryUserUmeTravelData(clientSecret, androidId,
                            object : UmeTravelLoadResult {
                                override fun receiveData(travelCardList: List<NorsaBexInfo>?) {
                                    continuation.resume(travelCardList ?: emptyList())
                                }
                            })
                    }
                }
                list = data.await()
            }

            if (list.isNotEmpty()) {
                val searchedTrip = list.find {
                    it.cardId == cardId
                }
                LogBuilderUtil.appendBoolAndLog(
                    StringBuilder("sendRecentTravelFocusNotification is find target travel info "),
                    TAG,
                    searchedTrip != null
                )
                searchedTrip?.let {
                    focusNotificationSender.trySendOrRefreshTravelFocusNotification(it, this)
                }
            } else {
                Log.i(TAG, "send focus notification abort because have no data")
            }
        }
    }

    // Returns an empty list when context is null or the SDK is not initialised. Otherwise, entries
    // are added as the loader's callback runs, each pairing calculateTimeSlice of the start in
    // milliseconds with its view, and trips without a view are skipped. The list is returned as
    // soon as queryUserUmeTravelData returns.
    fun getUmeTravelPriorityAndViewList(
        context: Context?, clientSecret: String, androidId: String
    ): List<Pair<Int, View>> {
        val umeCardView = ArrayList<Pair<Int, View>>()

        context?.takeIf { UmeSDKManager.isUmeInit }?.let {
            umeDataLoader.queryUserUmeTravelData(clientSecret, androidId, object : UmeTravelLoadResult {
                override fun receiveData(travelCardList: List<NorsaBexInfo>?) {
                    travelCardList?.forEach { umeTravelCard ->
                        val cardPriority = calculateTimeSlice(umeTravelCard.startTravelTime() * 1000)
                        val view = UmeItemViewFactory.createUmeItemView(context, umeTravelCard)
                        if (view != null) {
                            umeCardView.add(cardPriority to view)
                        }
                    }
                }
            })
        }
        return umeCardView
    }

    // Binds from stored history only. Returns null when history is empty. Example with trips [A,
    // B]: both flags give main A and secondary B, so (A, B); only secondary gives the secondary
    // slot A, so (A, A); only main gives (A, null); both flags with just [A] gives (A, null) and
    // logs an error.
    fun bindUmeDataToTravelCard(
        androidId: String, umeCard: UmeCard, isBindMainCard: Boolean, isBindSecCard: Boolean
    ): UmeBindCardResult? {
        val umeDataList = umeDataLoader.queryUserHistoryDataList(androidId)
        if (umeDataList.isEmpty()) {
            Log.e(TAG, "bindUmeDataToTravelCard umeDataList is empty")
            return null
        }
        Log.i(
            TAG,
            "bindUmeDataToTravelCard umeDataList size: ${umeDataList.size} isBindMainCard $isBindMainCard " + "isBindSecCard $isBindSecCard",
        )
        var bindSecCardId: String? = null

        // The first trip's id is returned as the main id even when the main card is not bound.
        val mainTravelCard = umeDataList[0]
        val bindMainCardId = mainTravelCard.cardId
        if (isBindMainCard) {
            sendCardViewBindRunnable(1, umeCard, mainTravelCard)
            val isExpectGeo = isRegisterGeo(mainTravelCard)
            LogUtil.logBoolean("bind main card isRegisterGeo ", TAG, isExpectGeo)

            // Listeners learn the geo result as 100002 (registered) or 100003 (not registered)
            // before refresh tasks are scheduled.
            umeActionCallBacks.forEach {
                it.onActionCode(if (isExpectGeo) {
                    100002
                } else {
                    100003
                })
            }

            //注册延迟刷新
            configureDelayRefreshTask(mainTravelCard)
        }

        // Without a main bind, the secondary slot shows the first trip instead of the second.
        if (isBindSecCard && !isBindMainCard) {
            sendCardViewBindRunnable(2, umeCard, mainTravelCard)
            bindSecCardId = mainTravelCard.cardId
        }

        if (isBindSecCard && isBindMainCard) {
            if (umeDataList.size > 1) {
                val secTravelCard = umeDataList[1]
                sendCardViewBindRunnable(2, umeCard, secTravelCard)
                bindSecCardId = secTravelCard.cardId
            } else {
                Log.e(TAG, "bindUmeDataToTravelCard should bind sec card but umeDataList size ${umeDataList.size}")
            }
        }
        return UmeBindCardResult(bindMainCardId, bindSecCardId)
    }

    companion object {
        private const val TAG = "UmeSDK_UmeCenter"

        /** Tells the action callbacks to refresh the travel data, as the center's refresh tasks do. */
        @JvmStatic
        fun refreshRecentTravelData(center: UmeCenter) {
            center.refreshRecentTravelData()
        }
    }
}
