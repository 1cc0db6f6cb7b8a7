/*
 * Fetches service-card and app-suggestion data for callers on worker threads, merges them into one
 * ServiceDeliveryEntity, and caches it so that repeat requests inside a forbid window or a
 * 20-second validity window reuse it. Concurrent exposure requests are collapsed into one fetch.
 * The first caller moves serviceCardRequestState from DEFAULT_STATE to EXPOSURE_REFRESH_STATE and
 * launches the fetch on an IO scope, while later callers register a BlockingTask and are answered
 * by responseServiceCardPendingTask. App suggestions follow the same pattern with
 * appSuggestRequestState. A local direct refresh takes over the card state, answers waiting
 * exposure callers with a cancel response and rebuilds the cache from the supplied intent data.
 * Every entity stored in the cache or attached to a response first passes through
 * filterForceStopIntent, which drops cards from stopped packages and cards whose instance was
 * marked completed within the last minute.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.bean.ServiceDeliveryEntity
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryHelper2
import com.miui.personalassistant.utils.BlockingTask
import com.miui.personalassistant.utils.DebugLog

import app.servicedelivery.ServiceCardRequestTracker

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class ServiceDeliveryDataProcessor private constructor() {
    /**
     * Last merged entity. It is read by the reuse path, replaced by both refresh paths, and set to
     * null by clearCurrentServiceDeliveryEntity when no forbid window is active.
     */
    private var lastServiceDeliveryEntity: ServiceDeliveryEntity? = null

    /**
     * Start of the forbid window in elapsedRealtime milliseconds. It is guarded by
     * forbidUpdateLock together with forbidUpdateDuration and is written only through
     * setForbidUpdate.
     */
    private var forbidUpdateStartTime: Long = 0

    /**
     * Nothing in this class cancels the scope. A fetch whose caller already timed out therefore
     * still runs to the end, replaces lastServiceDeliveryEntity and answers any waiters.
     */
    private val mScope = CoroutineScope(Dispatchers.IO + CoroutineName(TAG))

    private val forbidUpdateLock = Any()

    /**
     * Callers waiting for an in-flight exposure fetch. The list is guarded by synchronizing on the
     * list itself and is always emptied together with serviceCardPendingResponseRecord.
     */
    private val serviceCardBlockingTaskList = ArrayList<BlockingTask<ServiceDeliveryResponse>>()

    /**
     * Holds DEFAULT_STATE, EXPOSURE_REFRESH_STATE or LOCAL_DIRECT_REFRESH_STATE. A successful
     * compareAndSet from DEFAULT_STATE decides which caller performs the fetch.
     */
    private val serviceCardRequestState = AtomicInteger(DEFAULT_STATE)

    /**
     * Holds DEFAULT_STATE or REQUEST_SUGGEST. It is reset to DEFAULT_STATE inside
     * responseAppSuggestPendingTask.
     */
    private val appSuggestRequestState = AtomicInteger(DEFAULT_STATE)

    private var forbidUpdateDuration = DEFAULT_FORBID_UPDATE_DURATION

    /**
     * Label for each waiting task, used only in the log line written when that task is answered.
     */
    private val serviceCardPendingResponseRecord = HashMap<BlockingTask<ServiceDeliveryResponse>, String>()

    private val appSuggestBlockingTaskList = ArrayList<BlockingTask<AppSuggestResponse>>()

    private val appSuggestPendingResponseRecord = HashMap<BlockingTask<AppSuggestResponse>, String>()

    /**
     * Image URIs from the last suggestion fetch. Permissions on them are granted again whenever
     * cached data is handed to a different query source.
     */
    private var lastLocalAppSuggestImgPathList: ArrayList<Uri>? = null

    private var lastLocalServiceCardImgPathList: ArrayList<Uri>? = null

    /**
     * Maps an instance id to the elapsedRealtime at which it was marked completed. The map is
     * written by markInstanceCompleted and read while filtering on the IO coroutine, hence the
     * concurrent map.
     */
    private val completedInstanceIdCache = ConcurrentHashMap<String, Long>()

    companion object {
        // Renames the generated getter so that it does not clash with the getInstance() function
        // on the JVM.
        @get:JvmName("lazyInstance")
        private val instance: ServiceDeliveryDataProcessor by lazy {
            ServiceDeliveryDataProcessor()
        }

        @JvmStatic
        fun getInstance(): ServiceDeliveryDataProcessor = instance

        const val GET_INTENTION_DATA: String = "getIntentionData"
        const val MI_AI_SERVICE_DELIVERY_DATA_URI: String = "content://com.xiaomi.zalneza.intention.AssistantContentProvider"
        const val EXPOSURE_REFRESH_STATE: Int = 1
        const val LOCAL_DIRECT_REFRESH_STATE: Int = 2
        const val TAG: String = "ServiceDeliveryDataProcessor"
        const val DEFAULT_STATE: Int = 0
        const val REQUEST_SUGGEST: Int = 10
        // 10 000 ms. With forbidUpdateStartTime still 0, elapsed times below this value count as
        // forbidden.
        const val DEFAULT_FORBID_UPDATE_DURATION: Long = 10 * 1000L
        // Measured in seconds, because poll is called with TimeUnit.SECONDS.
        const val REQUEST_INTENT_TIME_OUT: Long = 5L
        const val DISAGREE_CTA_CODE: Int = 100
        // Cached data younger than 20 000 ms is reused without a new fetch.
        const val VALID_DATA_DURATION: Long = 20 * 1000L
        // A completed instance stays hidden for 60 000 ms after markInstanceCompleted.
        const val COMPLETED_INSTANCE_BLOCK_DURATION: Long = 60 * 1000L
    }


    /**
     * Uses the default query source, for which the reuse path grants no extra URI permissions.
     */
    fun getServiceDeliveryWithExposure(requestSign: String): ServiceDeliveryResponse {
        return getServiceDeliveryWithExposure("com.miui.personalassistant", requestSign)
    }

    fun getServiceDeliveryWithExposure(requestSign: String, spanX: Int, spanY: Int): ServiceDeliveryResponse {
        return getServiceDeliveryWithExposure("com.miui.personalassistant", requestSign, spanX, spanY)
    }

    /**
     * Returns cached data, a freshly fetched entity, a timeout response carrying cached data, or
     * the result of another caller's in-flight fetch. Which of these the caller gets depends on
     * the forbid window, the cache age and serviceCardRequestState.
     */
    fun getServiceDeliveryWithExposure(
        querySource: String,
        requestSign: String,
        spanX: Int = 0,
        spanY: Int = 0
    ): ServiceDeliveryResponse {
        val startTime = SystemClock.elapsedRealtime()
        DebugLog.logI(
            TAG,
            "requestSign: $requestSign getServiceCard start time:$startTime state:${serviceCardRequestState.get()}"
        )
        // Throws when called on the main looper. This method can block for up to
        // REQUEST_INTENT_TIME_OUT seconds, or until another fetch answers.
        checkThread()
        if (!CtaDialogManager.CtaUtils.isCtaAgreed(PAApplication.get())) {
            Log.i(TAG, "getServiceCardWithLocalDirectRefresh disagree cta")
            return ServiceDeliveryResponse.createResponse(DISAGREE_CTA_CODE, "disagree cta")
        }
        // Inside the forbid window the cache is reused even when it is null, giving a success
        // response with no serviceDelivery. Outside the window, a cache younger than
        // VALID_DATA_DURATION is reused.
        if (isForbidUpdate(startTime)
            || isValidServiceDeliveryData(lastServiceDeliveryEntity)
        ) {
            val serviceDeliveryResponse = ServiceDeliveryResponse.createSuccessResponse()
            reuseLastServiceDelivery(serviceDeliveryResponse, querySource, requestSign)
            return serviceDeliveryResponse
        }

        // Only the caller that wins this compareAndSet fetches. Losers fall through to the state
        // checks below.
        if (serviceCardRequestState.compareAndSet(DEFAULT_STATE, EXPOSURE_REFRESH_STATE)) {

            // Ensures that exactly one tracker call happens per request, whichever of fetch
            // completion, timeout or exception gets there first.
            val requestTracked = AtomicBoolean(false)

            return try {
                // A capacity-1 queue hands the coroutine's result to this thread. After a timeout,
                // the late offer fills the queue and nobody reads it.
                val blockingTask = ArrayBlockingQueue<ServiceDeliveryResponse>(1)
                var serviceDeliveryResponse = ServiceDeliveryResponse.createSuccessResponse()
                mScope.launch {
                    val dataFetchTask = ServiceCardDataFetchTask()
                    val appSuggestFetchTask = AppSuggestFetchTask()
                    // Both fetches run concurrently, so the wait is as long as the slower of the
                    // two rather than their sum.
                    val serviceCardTask = async { dataFetchTask.getServiceCard(querySource,requestSign) }
                    val appSuggestTask = async { appSuggestFetchTask.getAppSuggest(querySource) }
                    val serviceCardResponse = serviceCardTask.await()
                    val appSuggestResponse1 = appSuggestTask.await()
                    lastLocalServiceCardImgPathList =
                        serviceCardResponse.serviceCardEntity?.localImgPathList
                    lastLocalAppSuggestImgPathList =
                        appSuggestResponse1.appSuggestEntity?.localImgPathList
                    val entity = ServiceDeliveryEntity()
                    entity.intentServiceInfoList =
                        serviceCardResponse.serviceCardEntity?.intentServiceInfoList
                    entity.appSuggest = appSuggestResponse1.appSuggestEntity?.appSuggest
                    entity.finishTime = SystemClock.elapsedRealtime()
                    // Filtering before caching means later reuses start from an already filtered
                    // list.
                    filterForceStopIntent(entity)
                    DebugLog.logI(
                        TAG,
                        "requestSign: $requestSign getServiceDeliveryWithExposure finishTime:${entity.finishTime}"
                    )
                    lastServiceDeliveryEntity = entity

                    serviceDeliveryResponse.serviceDelivery = entity
                    // Waiting callers are answered before this thread's poll can return, all with
                    // the same response object.
                    responseServiceCardPendingTask(serviceDeliveryResponse)
                    blockingTask.offer(serviceDeliveryResponse)

                    if (requestTracked.compareAndSet(false, true)) {
                        ServiceCardRequestTracker.trackResponse(
                            serviceCardResponse,
                            spanX,
                            spanY,
                            false
                        )
                    }
                }
                val time = REQUEST_INTENT_TIME_OUT
                // Waits at most 5 seconds. If that time passes, the coroutine keeps going and
                // still replaces the cache when it finishes.
                val response = blockingTask.poll(time, TimeUnit.SECONDS)
                if (response == null) {
                    Log.w(TAG, "return reuse last  requestSign $requestSign")
                    if (requestTracked.compareAndSet(false, true)) {
                        ServiceCardRequestTracker.trackRequest(
                            null, "请求超时",
                            spanX, spanY,
                            false
                        )
                    }
                    // The timeout response, code 300, still carries the cached entity through
                    // reuseLastServiceDelivery. Waiting callers receive that same response.
                    val timeOutResponse = ServiceDeliveryResponse.createResponse(300, "time out")
                    serviceDeliveryResponse = timeOutResponse
                    reuseLastServiceDelivery(timeOutResponse, querySource, requestSign)
                    responseServiceCardPendingTask(serviceDeliveryResponse)
                }
                Log.i(TAG, "return  requestSign $requestSign")

                // The state returns to DEFAULT_STATE only here, on the calling thread, and not in
                // the coroutine.
                serviceCardRequestState.set(DEFAULT_STATE)
                serviceDeliveryResponse
            } catch (e: Exception) {
                // Also catches an interruption of the poll. Waiting callers get the -1 response
                // and the state is released.
                DebugLog.e(TAG, "getServiceCardWithExposure", e)
                if (requestTracked.compareAndSet(false, true)) {
                    ServiceCardRequestTracker.trackRequest(
                        null,
                        "请求异常",
                        spanX,
                        spanY,
                        false
                    )
                }

                val exceptionResponse =
                    ServiceDeliveryResponse.createResponse(-1, "error${e.message}")
                responseServiceCardPendingTask(exceptionResponse)
                serviceCardRequestState.set(DEFAULT_STATE)
                exceptionResponse
            }
        }
        // Another caller's exposure fetch is in flight. This caller is queued and is handed that
        // fetch's response through offer by responseServiceCardPendingTask.
        if (serviceCardRequestState.get() == EXPOSURE_REFRESH_STATE) { // a request is running, wait for its result
            val taskBlock = BlockingTask<ServiceDeliveryResponse>()
            synchronized(serviceCardBlockingTaskList) {
                // Combines the current elapsed time with the list size so that each queued task
                // gets a distinguishable log label.
                val taskSign = "requestSign: $requestSign service card task:${SystemClock.elapsedRealtime()}-${serviceCardBlockingTaskList.size}"
                serviceCardPendingResponseRecord[taskBlock] = taskSign
                Log.i(TAG, "taskSign:$taskSign")
                serviceCardBlockingTaskList.add(taskBlock)
            }
            return taskBlock.get()
        }
        // A local direct refresh holds the state, so the caller gets code 200 with no data instead
        // of waiting.
        if (serviceCardRequestState.get() == LOCAL_DIRECT_REFRESH_STATE) {
            return ServiceDeliveryResponse.createResponse(200, "state in update")
        }
        // Reached when the state changed between the checks above, for example back to
        // DEFAULT_STATE, so the caller receives -1.
        return ServiceDeliveryResponse.createResponse(-1, "state error:${serviceCardRequestState.get()}")
    }

    /**
     * Drops the cache so the next exposure request fetches again. During a forbid window the cache
     * is kept.
     */
    fun clearCurrentServiceDeliveryEntity() {
        val currentTime = SystemClock.elapsedRealtime()
        if (!isForbidUpdate(currentTime)) {
            lastServiceDeliveryEntity = null
        } else {
            DebugLog.logW(TAG, "clearCurrentServiceDeliveryEntity forbid update")
        }
    }

    /**
     * Shares the instance monitor with reuseLastServiceDelivery and removeCacheIntentInstance, so
     * local refreshes run one at a time and never interleave with those two.
     */
    @Synchronized
    fun getServiceCardWithLocalDirectRefresh(intentData: String): ServiceDeliveryResponse {
        DebugLog.logI(TAG, "getServiceCardWithLocalDirectRefresh")
        checkThread()
        if (!CtaDialogManager.CtaUtils.isCtaAgreed(PAApplication.get())) {
            Log.i(TAG, "getServiceCardWithLocalDirectRefresh disagree cta")
            return ServiceDeliveryResponse.createResponse(DISAGREE_CTA_CODE, "disagree cta")
        }
        // Takes the state from DEFAULT_STATE, or from an exposure fetch. In the second case,
        // queued exposure callers immediately receive code 200 "cancel by update", while the
        // exposure coroutine keeps running and later overwrites the cache.
        if (serviceCardRequestState.compareAndSet(DEFAULT_STATE, LOCAL_DIRECT_REFRESH_STATE)) {
            DebugLog.logDebug(TAG, "getServiceCardWithLocalDirectRefresh DEFAULT_STATE")
        } else if (serviceCardRequestState.compareAndSet(EXPOSURE_REFRESH_STATE, LOCAL_DIRECT_REFRESH_STATE)) {
            responseServiceCardPendingTask(ServiceDeliveryResponse.createResponse(200, "cancel by update"))
        }
        return try {
            // The wall-clock time makes the token unique per refresh. It is passed where exposure
            // requests pass requestSign.
            val requestToken = "Local direct refresh time:" + System.currentTimeMillis()
            Log.i(TAG, "getServiceCardWithLocalDirectRefresh requestSign:$requestToken")

            val serviceCardResponse: ServiceCardResponse =
                ServiceCardDataFetchTask().intentToServiceCard(intentData,requestToken)
            val entity = ServiceDeliveryEntity()
            entity.intentServiceInfoList = serviceCardResponse.serviceCardEntity?.intentServiceInfoList
            lastLocalServiceCardImgPathList = serviceCardResponse.serviceCardEntity?.localImgPathList
            // With no cache, suggestions are fetched with a one-second limit. When that limit
            // passes, entity.appSuggest is left unset and the late result is dropped.
            if (lastServiceDeliveryEntity == null) {
                val blockingTask = ArrayBlockingQueue<AppSuggestResponse>(1)
                mScope.launch {
                    blockingTask.offer(AppSuggestFetchTask().getAppSuggest("com.miui.personalassistant"))
                }
                val appSuggestResponse1 = blockingTask.poll(1, TimeUnit.SECONDS)
                if (appSuggestResponse1 != null) {
                    entity.appSuggest = appSuggestResponse1.appSuggestEntity?.appSuggest
                    lastLocalAppSuggestImgPathList = appSuggestResponse1.appSuggestEntity?.localImgPathList
                }
            } else {
                // Reuses the cached suggestions and grants permissions for their stored image URIs
                // again.
                entity.appSuggest = lastServiceDeliveryEntity?.appSuggest
                lastLocalAppSuggestImgPathList?.let {
                    ServiceDeliveryHelper2.grantFileUriPermissions(
                        "",
                        it
                    )
                }
            }
            val result = ServiceDeliveryResponse.createResponse(0, "success")
            // Filtering happens before finishTime is stamped. The stamp starts this entity's
            // 20-second validity window.
            filterForceStopIntent(entity)
            result.serviceDelivery = entity
            entity.finishTime = SystemClock.elapsedRealtime()
            Log.i(TAG, "getServiceCardWithLocalDirectRefresh finishTime:${entity.finishTime}")
            lastServiceDeliveryEntity = entity
            // The compareAndSet only decides what gets logged. The state is reset unconditionally
            // on the next line either way.
            if (serviceCardRequestState.compareAndSet(LOCAL_DIRECT_REFRESH_STATE, DEFAULT_STATE)) {
                Log.i(TAG, "intentToServiceCard :UPDATE_STATE to DEFAULT_STATE")
            } else {
                Log.e(
                    TAG,
                    "intentToServiceCard unKnow status:${serviceCardRequestState.get()}"
                )
            }
            serviceCardRequestState.set(DEFAULT_STATE)
            // Code 100 from the card fetch is tracked as a failed request with a label, not as a
            // response.
            if (serviceCardResponse.code == 100) {
                ServiceCardRequestTracker.trackRequest(
                    null,
                    "卡片数据异常",
                    0,
                    0,
                    true
                )
            } else {
                ServiceCardRequestTracker.trackResponse(serviceCardResponse, 0, 0, true)
            }
            result
        } catch (e: java.lang.Exception) {
            DebugLog.e(TAG, "getServiceCardWithLocalDirectRefresh", e)
            ServiceCardRequestTracker.trackRequest(null, "请求异常",
                0, 0, true
            )
            serviceCardRequestState.set(DEFAULT_STATE)
            ServiceDeliveryResponse.createResponse(-1, "" + e.message)
        }
    }

    /**
     * Generates a no-argument overload for Java callers that uses the default query source.
     */
    @JvmOverloads
    fun getAppSuggest(
        querySource: String = "com.miui.personalassistant"
    ): AppSuggestResponse {
        DebugLog.logI(
            TAG,
            "getAppSuggest" + SystemClock.elapsedRealtime() + " state:${appSuggestRequestState.get()}"
        )
        checkThread()
        // A suggestion fetch is already running, so this caller is queued and handed its response
        // through responseAppSuggestPendingTask.
        if (appSuggestRequestState.get() == REQUEST_SUGGEST) {
            val blockingTask = BlockingTask<AppSuggestResponse>()
            synchronized(appSuggestBlockingTaskList) {
                val taskSign = "app suggest task:${SystemClock.elapsedRealtime()}-${appSuggestBlockingTaskList.size}"
                appSuggestPendingResponseRecord[blockingTask] = taskSign
                Log.i(TAG, "taskSign:$taskSign")
                appSuggestBlockingTaskList.add(blockingTask)
            }
            return blockingTask.get()
        }
        // The winner fetches synchronously on the calling thread. responseAppSuggestPendingTask
        // then answers all waiters and resets the state.
        return if (appSuggestRequestState.compareAndSet(DEFAULT_STATE, REQUEST_SUGGEST)) {
            try {
                val response = AppSuggestFetchTask().getAppSuggest(querySource)
                responseAppSuggestPendingTask(response)
                return response
            } catch (e: Exception) {
                DebugLog.e(TAG, "getAppSuggest", e)
                // The state is reset here and again inside responseAppSuggestPendingTask. Either
                // way, waiters receive the -1 response.
                appSuggestRequestState.set(DEFAULT_STATE)
                val response = AppSuggestResponse.createResponse(-1, "" + e.message)
                responseAppSuggestPendingTask(response)
                return response
            }
        } else {
            // Reached when the state changed between the check above and this compareAndSet.
            val response = "unknown state:${appSuggestRequestState.get()}"
            Log.i(TAG, response)
            AppSuggestResponse.createResponse(-1, response)
        }
    }

    /**
     * Answers every waiter with the same response, then clears both collections and resets the
     * state, all under one lock.
     */
    private fun responseAppSuggestPendingTask(response: AppSuggestResponse) {
        synchronized(appSuggestBlockingTaskList) {
            appSuggestBlockingTaskList.forEach {
                it.offer(response)
                Log.i(
                    TAG, "task:${appSuggestPendingResponseRecord[it]} finish"
                )
            }
            appSuggestBlockingTaskList.clear()
            appSuggestPendingResponseRecord.clear()
            appSuggestRequestState.set(DEFAULT_STATE)
        }
    }


    /**
     * Throws a plain Exception on the main looper. Both public request paths and getAppSuggest
     * call this before doing any blocking work.
     */
    private fun checkThread() {
        DebugLog.logDebug(TAG, "getServiceCard thread:${Thread.currentThread().name}")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw Exception("getServiceCard need run in work thread")
        }
    }

    /**
     * Unlike the app-suggestion counterpart, this leaves serviceCardRequestState alone, so each
     * caller resets it separately.
     */
    private fun responseServiceCardPendingTask(response: ServiceDeliveryResponse) {
        synchronized(serviceCardBlockingTaskList) {
            serviceCardBlockingTaskList.forEach {
                it.offer(response)
                Log.i(
                    TAG, "task:${serviceCardPendingResponseRecord[it]} finish"
                )
            }
            serviceCardBlockingTaskList.clear()
            serviceCardPendingResponseRecord.clear()
        }
    }


    /**
     * The start is 1 000 and the duration 10 000. At 5 000 the difference is 4 000, below 10 000,
     * so updates are forbidden. At 12 000 the difference is 11 000, so they are not.
     */
    private fun isForbidUpdate(currentTime: Long): Boolean {
        synchronized(forbidUpdateLock) {
            if ((currentTime - forbidUpdateStartTime) < forbidUpdateDuration) {
                DebugLog.logI(
                    TAG, "isForbidUpdate forbidUpdateStartTime:${forbidUpdateStartTime} forbidUpdateDuration:$forbidUpdateDuration"
                )
                return true
            }
            return false
        }
    }

    /**
     * A null entity is never valid. With finishTime 100 000, the data is valid at 115 000 (15 000
     * < 20 000) and invalid at 121 000.
     */
    private fun isValidServiceDeliveryData(entity: ServiceDeliveryEntity?): Boolean {
        entity?.let {
            val currentTime = SystemClock.elapsedRealtime()
            val isValidData = currentTime - it.finishTime < VALID_DATA_DURATION
            DebugLog.logI(
                TAG,
                "isValidServiceDeliveryData isValidData:$isValidData finish time :${it.finishTime}"
            )
            return isValidData
        }
        return false
    }

    // Holds the lock removeCacheIntentInstance takes: a completed card's runnable removes it from
    // the cached list in place while a caller filters that list here.
    @Synchronized
    private fun reuseLastServiceDelivery(
        serviceDeliveryResponse: ServiceDeliveryResponse,
        querySource: String,
        requestSign: String
    ) {
        // The filter replaces the list on the cached entity itself, so the cache shrinks
        // permanently. The response shares that same object, and it is null when nothing is
        // cached.
        serviceDeliveryResponse.serviceDelivery = filterForceStopIntent(lastServiceDeliveryEntity)
        val finishTime = lastServiceDeliveryEntity?.finishTime
        val currentTime = SystemClock.elapsedRealtime()
        DebugLog.logI(
            TAG,
            "isValidServiceDeliveryData finishTime: $finishTime current time $currentTime size:${lastServiceDeliveryEntity?.intentServiceInfoList?.size}"
        )
        val uri = querySource
        // Other query sources need read grants on the stored image URIs. The default source gets
        // none.
        if ("com.miui.personalassistant" != uri) {
            lastLocalAppSuggestImgPathList?.let {
                ServiceDeliveryHelper2.grantFileUriPermissions(uri, it)
            }
            lastLocalServiceCardImgPathList?.let {
                ServiceDeliveryHelper2.grantFileUriPermissions(uri, it)
            }
        }
        return
    }

    /**
     * Builds a new list of the cards that pass both checks and assigns it back onto the same
     * entity. It returns the same reference, or null for null input.
     */
    private fun filterForceStopIntent(serviceDeliveryEntity: ServiceDeliveryEntity?): ServiceDeliveryEntity? {
        serviceDeliveryEntity?.let {
            val intentServiceInfoList = it.intentServiceInfoList
            intentServiceInfoList?.let { list ->
                val iterator = ArrayList<IntentServiceInfo>()
                for (info in list) {
                    if (!filterForceStopIntentInternal(info) &&
                        !isInstanceCompletedRecently(info)
                    ) {
                        iterator.add(info)
                    }
                }
                it.intentServiceInfoList = iterator
            }
        }
        return serviceDeliveryEntity
    }

    /**
     * Suppose an id is marked at 50 000. At 80 000 the gap is 30 000, below 60 000, so the card is
     * skipped. At 111 000 the entry is removed and the card is kept.
     */
    private fun isInstanceCompletedRecently(card: IntentServiceInfo): Boolean {
        val instanceId = card.instanceId
        if (instanceId.isNullOrEmpty()) {
            return false
        }
        val completedTime = completedInstanceIdCache[instanceId]
        if (completedTime != null) {
            if (SystemClock.elapsedRealtime() - completedTime <
                COMPLETED_INSTANCE_BLOCK_DURATION
            ) {
                DebugLog.logI(
                    TAG, "filterCompletedInstance skip instanceId:$instanceId"
                )
                return true
            } else {
                completedInstanceIdCache.remove(instanceId)
            }
        }
        return false
    }

    /**
     * Empty ids are ignored. Marking an id again restarts its 60-second window. Purging on every
     * mark bounds the map to recently marked ids.
     */
    fun markInstanceCompleted(instanceId: String) {
        if (instanceId.isEmpty()) {
            return
        }
        completedInstanceIdCache[instanceId] = SystemClock.elapsedRealtime()
        DebugLog.logI(
            TAG, "markInstanceCompleted instanceId:$instanceId"
        )
        purgeExpiredCompletedInstance()
    }

    private fun purgeExpiredCompletedInstance() {
        val currentTime = SystemClock.elapsedRealtime()
        val iterator = completedInstanceIdCache.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Uses >=, matching the < in isInstanceCompletedRecently, so an age of exactly 60 000
            // ms counts as expired in both places.
            if (currentTime - entry.value >= COMPLETED_INSTANCE_BLOCK_DURATION) {
                iterator.remove()
            }
        }
    }

    /**
     * Only the first entry of intentCardList is inspected, and only when implType is 1 and an app
     * package is set. Lookup failures are logged and count as not stopped.
     */
    private fun filterForceStopIntentInternal(card: IntentServiceInfo): Boolean {
        var packageForceStop = false
        card.intentCardList?.let { list ->
            if (list.isNotEmpty()) {
                list[0]?.let {
                    if (it.implType == 2) {
                    } else {
                        if (it.implType == 1) {
                            if (it.widgetImplInfo != null &&
                                !TextUtils.isEmpty(it.widgetImplInfo.appPackage)) {
                                val context: Context? = PAApplication.get()
                                val packageName = it.widgetImplInfo.appPackage
                                if (context != null) {
                                    try {
                                        // 0x200000 is the "stopped" flag set on force-stopped packages
                                        if (!TextUtils.isEmpty(packageName) &&
                                            (context.packageManager.getPackageInfo(packageName, 128)
                                                .applicationInfo!!.flags and 0x200000) == 0x200000
                                        ) {
                                            packageForceStop = true
                                        }
                                    } catch (e: Exception) {
                                        Log.e("n1", "isPackageForceStop error for $packageName", e)
                                    }
                                }
                                if (packageForceStop) {
                                    DebugLog.logI(TAG, "filterForceStopIntent packageForceStop:$packageForceStop")
                                }
                            }
                        }
                    }
                }
            }
        }
        return packageForceStop
    }

    /**
     * Both values are written under one lock so that isForbidUpdate sees a consistent pair. The
     * start must be on the elapsedRealtime clock because it is compared against it.
     */
    fun setForbidUpdate(forbidUpdateStartTime: Long, forbidUpdateDuration: Long) {
        synchronized(forbidUpdateLock) {
            this.forbidUpdateStartTime = forbidUpdateStartTime
            this.forbidUpdateDuration = forbidUpdateDuration
        }
    }

    /**
     * Returns the cached object itself, so changes made by the caller affect the cache.
     */
    fun getCurrentServiceDeliveryEntity(): ServiceDeliveryEntity? {
        return lastServiceDeliveryEntity
    }

    /**
     * A null array does nothing. Matching cards are removed in place from the cached list, using a
     * linear search of deadCards for each card.
     */
    @Synchronized
    fun removeCacheIntentInstance(deadCards: Array<String>?) {
        if (deadCards == null) {
            return
        }
        lastServiceDeliveryEntity?.intentServiceInfoList?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (deadCards.contains(next.instanceId)) {
                    DebugLog.logI(
                        TAG,
                        "removeCacheIntentInstance instanceId:${next.instanceId}"
                    )
                    iterator.remove()
                }
            }
        }
    }


}
