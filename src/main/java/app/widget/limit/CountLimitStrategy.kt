/*
 * Holds the process-wide widget-count limit state: the policy (countLimitResponse), the local
 * counter (localWidgetCounter) and the merged LimitResult. startCountLimit creates the counter and
 * request on first use and schedules background work. resolveCountLimitResponse turns a server
 * reply into a policy, falling back to a default, and writes it to the cache that CountLimitCache
 * reads. queryLocalWidgetsAndMerge refreshes the counts and calls computeCountLimitResult, which
 * checks each count against the hard limits and then the warning limits, stores the result and
 * notifies callbacks. Callbacks added before a result exists are held as weak wrappers that remove
 * themselves after delivery; callbacks added later are answered at once.
 */
package app.widget.limit

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.util.Log
import app.picker.request.AddLimitRequest
import com.miui.personalassistant.core.view.BackgroundTask
import app.task2.TaskScheduler
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.repository.response.DefaultResponseFactory
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.widget.entity.ItemInfo
import prefs.DataStoreWriter
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 小部件数量限制策略。
 *
 * 对当前添加的小部件数量进行统计，并与限制配置比较，对外返回 [LimitResult] 对象，并处理回调。
 */
object CountLimitStrategy {
    private const val TAG: String = "CountLimit.CountLimitStrategy"

    /**
     * limitType values: SOFT marks a count at or above its warning threshold, and HARD marks a
     * count at or above its limit.
     */
    private const val LIMIT_TYPE_SOFT = 1

    private const val LIMIT_TYPE_HARD = 2

    /**
     * The list is copy-on-write so that wrappers can remove themselves during dispatchCallbacks
     * while it iterates. Entries added through addCallback are WeakCountLimitCallback wrappers.
     */
    val callbacks = CopyOnWriteArrayList<CountLimitCallback>()

    /**
     * 本地已添加小部件信息统计
     */
    internal var localWidgetCounter: WidgetCounter? = null

    /**
     * This is created together with localWidgetCounter. If either one is null, startCountLimit
     * recreates both.
     */
    var widgetInfoStore: AddLimitRequest? = null

    /**
     * 限制策略配置
     */
    @Volatile
    var countLimitResponse: CountLimitResponse? = null

    /**
     * 对已添加的小部件数量进行限制分析后的结果
     */
    @Volatile
    var countLimitResult: LimitResult? = null

    @Volatile
    var lastRequestKey: String? = null

    /**
     * The item whose count is being taken and the items waiting for theirs; the assistant clears
     * both when it is entered and left. Nothing in the tree queues items here yet.
     */
    var currentItem: ItemInfo? = null

    val pendingItems: MutableList<ItemInfo> = CopyOnWriteArrayList()

    /** Counts kept per key between results; dropped (with the result) on each cold setup. */
    val countMap: MutableMap<String, Int> = java.util.concurrent.ConcurrentHashMap()

    /**
     * 开始统计本地已添加小部件信息。
     * 完成后回调 [callbacks]
     */
    fun startCountLimit(context: Context?) {
        // Setup runs whenever either field is missing. Clearing countLimitResult makes addCallback
        // queue callers until a new result is computed, so they are not answered with the old one.
        if (localWidgetCounter == null || widgetInfoStore == null) {
            // Without a context nothing is created or scheduled.
            if (context == null) {
                Log.e(TAG, "startCountLimit init failed, please check context")
                return
            }
            localWidgetCounter = WidgetCounter(context)
            widgetInfoStore = AddLimitRequest(context)
            countLimitResult = null
        }
        Log.i(TAG, "startCountLimit...")
        // Loads the store's limits (cache, else the server), then merges the local counts.
        TaskScheduler.execute(BackgroundTask(this, 3))
    }

    /**
     * 解析请求结果，无结果时使用默认配置，并写入缓存。
     */
    @JvmStatic
    fun resolveCountLimitResponse(response: ResponseWrapper<*>?): CountLimitResponse? {
        var countLimitResponse: CountLimitResponse? = null
        if (response != null) {
            countLimitResponse = response.data as CountLimitResponse?
        }
        // A null wrapper and null data both fall back to the default policy. An unsuccessful reply
        // that still carries data keeps that data, and only the log below reports the failure.
        if (countLimitResponse == null) {
            Log.i(TAG, "no response or cache, use default response!")
            countLimitResponse = DefaultResponseFactory.createDefaultResponse()
        }
        // These branches only log; the chosen policy does not depend on them.
        if (response == null) {
            Log.e(TAG, "request failed: response == null")
        } else if (!response.isSuccessful) {
            Log.e(
                TAG,
                "request failed: {code: " + response.errorCode + ", msg: " + response.errorMsg + "}"
            )
        } else if (response.data == null) {
            Log.e(TAG, "request failed: response.data == null")
        }
        // The returned policy, including the default, is written as JSON under the key that
        // getCachedLimitConfig parses. A write error is logged and the policy is still returned.
        if (countLimitResponse != null) {
            try {
                DataStoreWriter.putString("picker_count_limit_config", JsonUtils.gson.toJson(countLimitResponse))
            } catch (e: Exception) {
                Log.e(CountLimitCache.TAG, "putCountLimitConfigToCache failed", e)
            }
        }
        return countLimitResponse
    }

    /**
     * 数量统计规则
     *
     * @param userId 用户id
     * @param widget 已放置的小部件信息
     */
    fun updateCountForItem(userId: Int, widget: ItemInfo, context: Context) {
        // 1: 独立小部件，2: 非独立小部件，3: 其他
        val type: Int = if (widget.itemType == 1) {
            // For itemType 1 with status 1, the provider is looked up by widgetId: a valid
            // provider gives type 1 and an invalid one gives type 2. Any other status gives type 1
            // without a lookup, and all other item types give type 3.
            if (if (widget.status == 1) AppWidgetUtils.isWidgetValid(
                    context,
                    AppWidgetManager.getInstance(context).getAppWidgetInfo(widget.widgetId)
                ) else true
            ) 1 else 2
        } else {
            3
        }
        // Without a computed result the item is not counted.
        val result = countLimitResult ?: return
        // Each bucket reads its unit from the newer field (totalUnit, localUnit, serviceUnit,
        // widgetUnit). When that field is null, the older unit (allUnit, ipUnit, nipUnit,
        // maMlUnit) is copied into it once and reused by later calls. Every item counts toward the
        // total unit plus exactly one type unit.
        var allUnitUserId = result.totalUnit
        if (allUnitUserId == null) {
            allUnitUserId = result.allUnit
            result.totalUnit = allUnitUserId
        }
        result.addCount(userId, allUnitUserId!!)
        when (type) {
            1 -> {
                var ipUnitUserId = result.localUnit
                if (ipUnitUserId == null) {
                    ipUnitUserId = result.ipUnit
                    result.localUnit = ipUnitUserId
                }

                result.addCount(userId, ipUnitUserId!!)
            }

            2 -> {
                var nipUnitUserId = result.serviceUnit
                if (nipUnitUserId == null) {
                    nipUnitUserId = result.nipUnit
                    result.serviceUnit = nipUnitUserId
                }

                result.addCount(userId, nipUnitUserId!!)
            }

            3 -> {
                var widgetUnitUserId = result.widgetUnit
                if (widgetUnitUserId == null) {
                    widgetUnitUserId = result.maMlUnit
                    result.widgetUnit = widgetUnitUserId
                }

                result.addCount(userId, widgetUnitUserId!!)
            }
        }
    }

    /**
     * If a result already exists, the caller is answered right away on the current thread and is
     * not stored. Otherwise it is stored weakly until notifyCallbacks runs.
     */
    fun addCallback(callback: CountLimitCallback) {
        if (countLimitResult != null) {
            callback.onCountLimitComplete(countLimitResult, countLimitResponse, localWidgetCounter)
        } else {
            callbacks.add(callback.toWeak())
        }
    }

    /**
     * Accepts either a wrapper, removed directly as WeakCountLimitCallback does after firing, or
     * the original callback. The original is matched against each wrapper's referent, and if
     * several wrappers hold it, only the last match is removed.
     */
    fun removeCallback(callback: CountLimitCallback?) {
        if (callback == null || CommonUtils.isListEmpty(callbacks)) return
        try {
            if (callback is WeakCountLimitCallback) {
                if (callbacks.contains(callback)) {
                    callbacks.remove(callback)
                }
            } else {
                var targetCallBack: WeakCountLimitCallback? = null
                for (countLimitCallback in callbacks) {
                    if (countLimitCallback is WeakCountLimitCallback) {
                        if (countLimitCallback.callbackRef.get() == callback) {
                            targetCallBack = countLimitCallback
                        }
                    }
                }
                if (targetCallBack != null) {
                    callbacks.remove(targetCallBack)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "removeCallback", e)
        }
    }

    /**
     * 包装为弱引用回调
     */
    private fun CountLimitCallback.toWeak(): CountLimitCallback {
        // The wrapper holds only a WeakReference, so registering does not keep the callback alive;
        // once the referent is collected, the wrapper forwards nothing.
        return WeakCountLimitCallback().apply {
            callbackRef = WeakReference(this@toWeak)
        }
    }

    /**
     * 查询本地已添加的小部件数据并与服务器的限制条件合并。
     *
     * isPostToMainThread 如果为 `true`，则返回主线程，否则在调用线程
     */
    fun queryLocalWidgetsAndMerge(isPostToMainThread: Boolean) {
        // Returns quietly before setup. Calls that synchronize on the same counter cannot refresh
        // and merge at the same time, and the field is read again inside the lock.
        val counter = localWidgetCounter ?: return
        synchronized(counter) {
            val currentCounter = localWidgetCounter ?: return@synchronized
            try {
                currentCounter.refreshCounts()
                computeCountLimitResult(countLimitResponse)
                // computeCountLimitResult already notifies; passing true posts one more
                // notification with the stored result to the main thread.
                if (isPostToMainThread) {
                    MainThreadHandler.post {
                        notifyCallbacks(countLimitResult)
                    }
                }
            } catch (e: Exception) {
                // Any failure during the refresh or the merge replaces the result with an empty
                // LimitResult that carries errorCode -1 and the exception message. Callers are
                // still notified.
                Log.w(TAG, "queryLocalWidgetsAndMergedLimitResult", e)
                val errorMsg: String? = e.message
                // 本地查询失败时，生成一个空的统计数据
                countLimitResult = LimitResult()
                countLimitResult!!.errorCode = -1
                countLimitResult!!.errorMsg = errorMsg
                notifyCallbacks(countLimitResult)
            }
        }
    }

    /**
     * 根据本地统计数据对Server返回的配置进行数量限制，得到最终的 [LimitResult]
     */
    fun computeCountLimitResult(response: CountLimitResponse?) {
        // A fresh result is built on each call, so nothing carries over from the previous one.
        val countLimitResult = LimitResult()
        val packageNames = localWidgetCounter?.packageNames2
        if (packageNames != null && !packageNames.isEmpty()) {
            countLimitResult!!.whitelist.addAll(packageNames)
        }
        // With no counter, every local count is 0. localAppNum is the number of recorded packages,
        // and localIPCount holds nipCount; the log labels follow that pairing.
        val localAppNum: Int = (localWidgetCounter?.packageNames2?.size ?: 0)
        val localIPCount: Int = (localWidgetCounter?.nipCount ?: 0)
        val localMAMLCount: Int = (localWidgetCounter?.mamlCount ?: 0)
        val localTotalCount: Int = (localWidgetCounter?.getTotalCount() ?: 0)
        Log.i(
            TAG,
            ("LocalCountLimitInfo: {ip: $localAppNum, nip: $localIPCount" + ", maml: $localMAMLCount, total: $localTotalCount}")
        )
        var exceededWidgetLimit = false
        // Hard-limit pass: a count equal to or above its limit marks the unit HARD. For example,
        // with totalNum 20 and 20 local widgets, allUnit becomes HARD and the method stores the
        // result and returns, so the warning thresholds and warningContent are never filled in.
        response?.numLimitInfo?.let {
            val ipCountLimit = it.independentWidgetNum
            val nipCountLimit = it.nonIndependentWidgetNum
            val mamlCountLimit = it.mamlNum
            val totalCountLimit = it.totalNum
            val toastContent = it.content
            // The ip unit compares the number of recorded packages, not a widget count, with
            // independentWidgetNum.
            if (localAppNum >= ipCountLimit) {
                countLimitResult?.ipUnit?.limitType = LIMIT_TYPE_HARD
            }
            if (localIPCount >= nipCountLimit) {
                countLimitResult?.nipUnit?.limitType = LIMIT_TYPE_HARD
            }
            if (localMAMLCount >= mamlCountLimit) {
                countLimitResult?.maMlUnit?.limitType = LIMIT_TYPE_HARD
            }
            if (localTotalCount >= totalCountLimit) {
                countLimitResult?.allUnit?.limitType = LIMIT_TYPE_HARD
                exceededWidgetLimit = true
            }
            countLimitResult?.ipUnit?.limitWidgetCount = ipCountLimit
            countLimitResult?.nipUnit?.limitWidgetCount = nipCountLimit
            countLimitResult?.maMlUnit?.limitWidgetCount = mamlCountLimit
            countLimitResult?.allUnit?.limitWidgetCount = totalCountLimit
            countLimitResult?.limitContent = toastContent
        }
        // Local counts are set whether or not a policy exists; with no response, every limitType
        // keeps its LimitResult default.
        countLimitResult?.ipUnit?.localWidgetCount = localAppNum
        countLimitResult?.nipUnit?.localWidgetCount = localIPCount
        countLimitResult?.maMlUnit?.localWidgetCount = localMAMLCount
        countLimitResult?.allUnit?.localWidgetCount = localTotalCount
        if (exceededWidgetLimit) {
            this.countLimitResult = countLimitResult
            notifyCallbacks(countLimitResult)
            return
        }
        // Warning pass, reached only when the total limit was not hit. A unit already HARD stays
        // HARD; otherwise, reaching its warning threshold makes it SOFT. For example, with ip
        // limit 5, warning 3 and 4 packages, ipUnit becomes SOFT.
        response?.numWarnInfo?.let {
            val mIndependentIPCountLimit = it.independentWidgetNum
            val nipCountLimit = it.nonIndependentWidgetNum
            val mamlCountLimit = it.mamlNum
            val totalCountLimit = it.totalNum
            val toastContent = it.content
            if (localAppNum >= mIndependentIPCountLimit) {
                if (countLimitResult?.ipUnit?.limitType != LIMIT_TYPE_HARD) {
                    countLimitResult?.ipUnit?.limitType = LIMIT_TYPE_SOFT
                }
            }
            if (localIPCount >= nipCountLimit) {
                if (countLimitResult?.nipUnit?.limitType != LIMIT_TYPE_HARD) {
                    countLimitResult?.nipUnit?.limitType = LIMIT_TYPE_SOFT
                }
            }
            if (localMAMLCount >= mamlCountLimit) {
                if (countLimitResult?.maMlUnit?.limitType != LIMIT_TYPE_HARD) {
                    countLimitResult?.maMlUnit?.limitType = LIMIT_TYPE_SOFT
                }
            }
            // allUnit needs no HARD check, because reaching the total limit already returned
            // above.
            if (localTotalCount >= totalCountLimit) {
                countLimitResult?.allUnit?.limitType = LIMIT_TYPE_SOFT
            }
            countLimitResult?.ipUnit?.warningWidgetCount = mIndependentIPCountLimit
            countLimitResult?.nipUnit?.warningWidgetCount = nipCountLimit
            countLimitResult?.maMlUnit?.warningWidgetCount = mamlCountLimit
            countLimitResult?.allUnit?.warningWidgetCount = totalCountLimit
            countLimitResult?.warningContent = toastContent
        }
        // The result is stored before notifying, so callbacks added through addCallback from now
        // on are answered at once.
        this.countLimitResult = countLimitResult
        notifyCallbacks(countLimitResult)
    }

    /**
     * With no callbacks this returns early. Otherwise dispatch runs directly on the main thread or
     * is posted there, so callbacks reached through here always run on the main thread.
     */
    fun notifyCallbacks(result: LimitResult?) {
        if (callbacks.isEmpty()) {
            return
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchCallbacks(result)
        } else {
            MainThreadHandler.post {
                dispatchCallbacks(result)
            }
        }
    }

    fun dispatchCallbacks(result: LimitResult?) {
        Log.i(TAG, "postCallback: $result")
        // Every receiver also gets the current policy and counter, read at dispatch time rather
        // than when notify was called.
        for (callback in callbacks) {
            callback?.onCountLimitComplete(result, countLimitResponse, localWidgetCounter)
        }
    }
}
