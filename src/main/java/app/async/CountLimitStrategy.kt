/*
 * Computes and publishes widget count limits. startCountLimit lazily builds the local counter and
 * the request, then hands a DragPreviewTask to TaskBase.execute. refreshCountLimit re-queries
 * local widgets, and updateLimitResult merges those counts with a CountLimitResponse into a
 * LimitResult. The result and response live in shared static fields, and dispatchResult delivers
 * them to registered callbacks on the main thread. countItemUsage then adjusts the stored result
 * in place as items are added, while resolveCountLimitResponse turns a response wrapper into a
 * response, falling back to a default and saving it as JSON.
 */
package app.async

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.util.Log
import app.picker.request.AddLimitRequest
import app.task2.TaskBase
import com.miui.personalassistant.picker.business.home.pages.HomeTaskRunnable
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.repository.response.DefaultResponseFactory
import com.miui.personalassistant.service.express.fragment.FragmentTaskRunnable
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.GsonUtil
import com.miui.personalassistant.utils.MainHandler
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import torrolix.DataStoreWriter

object CountLimitStrategy {
    private const val TAG = "CountLimit.CountLimitStrategy"

    /**
     * Created together with cache by the first startCountLimit call that has a context;
     * refreshCountLimit locks on this instance.
     */
    var localInfo: LocalWidgetCounter? = null
    var cache: AddLimitRequest? = null
    @Volatile
    var response: CountLimitResponse? = null
    @Volatile
    var result: LimitResult? = null
    @Volatile
    var lastRequestKey: String? = null
    val callbacks: CopyOnWriteArrayList<CountLimitCallback> = CopyOnWriteArrayList()

    /**
     * Adds amount to the total unit and to one category unit of the stored result, and does
     * nothing until a result exists. Example: a unit with local 9, limit 10 and warning 8 plus
     * amount 1 becomes local 10 with limitType 2.
     */
    fun countItemUsage(amount: Int, itemInfo: ItemInfo, context: Context) {
        // 1：独立微件；2：非独立微件；3：其他（计入 MAML）
        val category = if (itemInfo.itemType == 1) {
            // An item of type 1 counts as independent unless its status is 1 and the provider info
            // for its widgetId is not judged independent.
            val isSupport = itemInfo.status != 1 || AppWidgetOptionsHelper.isIndependentWidget(
                context, AppWidgetManager.getInstance(context).getAppWidgetInfo(itemInfo.widgetId)
            )
            if (isSupport) 1 else 2
        } else {
            3
        }

        val currentResult = result ?: return
        // The selected unit starts as the very same LimitUnit object as the base unit, not a copy,
        // so later counts change both.
        if (currentResult.allUnitSelected == null) {
            currentResult.allUnitSelected = currentResult.allUnit
        }
        LimitResult.addCount(amount, currentResult.allUnitSelected!!)
        when (category) {
            1 -> {
                if (currentResult.ipUnitSelected == null) {
                    currentResult.ipUnitSelected = currentResult.ipUnit
                }
                LimitResult.addCount(amount, currentResult.ipUnitSelected!!)
            }
            2 -> {
                if (currentResult.nipUnitSelected == null) {
                    currentResult.nipUnitSelected = currentResult.nipUnit
                }
                LimitResult.addCount(amount, currentResult.nipUnitSelected!!)
            }
            3 -> {
                if (currentResult.mamlUnitSelected == null) {
                    currentResult.mamlUnitSelected = currentResult.mamlUnit
                }
                LimitResult.addCount(amount, currentResult.mamlUnitSelected!!)
            }
        }
    }

    /**
     * 注册回调，如果当前结果已存在，回调被立刻调用。
     * callback 仅持有弱引用，调用方自行保证对其的引用。
     */
    fun registerCallback(callback: CountLimitCallback) {
        // Read once so that a concurrent update cannot change the value between the check and the
        // call.
        val currentResult = result
        if (currentResult != null) {
            // 已经有结果，立刻回调
            callback.onCountLimitComplete(currentResult, response, localInfo)
            return
        }

        // The callback is stored only through a WeakReference wrapper, so the list does not keep
        // the caller alive.
        val weakReference = WeakReference(callback)
        val entry = WeakCallbackEntry().apply {
            reference = weakReference
        }
        callbacks.add(entry)
    }

    /**
     * 取消注册回调。传入的 callback 作为弱引用对应的 key。
     */
    fun unregisterCallback(callback: CountLimitCallback?) {
        if (callback == null || MiscUtils.isListEmpty(callbacks)) return

        try {
            // An entry object can be passed and is removed directly; otherwise the last entry
            // whose referent equals the callback is removed.
            if (callback is WeakCallbackEntry) {
                if (callbacks.contains(callback)) {
                    callbacks.remove(callback)
                }
                return
            }

            val entry = callbacks.lastOrNull { existing ->
                (existing as? WeakCallbackEntry)?.reference?.get() == callback
            }
            if (entry != null) {
                callbacks.remove(entry)
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so unregistering never throws to the caller.
            Log.e(TAG, "removeCallback", e)
        }
    }

    /**
     * 启动微件数量限制计算任务。
     * 首次初始化 [localInfo] 与 [cache] 时重置 [result]。
     */
    @JvmStatic
    fun startCountLimit(context: Context?) {
        // Both objects are rebuilt if either is missing; a null context then aborts without
        // starting anything, and clearing result makes new registrations wait for the coming
        // result.
        if (localInfo == null || cache == null) {
            if (context == null) {
                Log.e(TAG, "startCountLimit init failed, please check context")
                return
            }
            localInfo = LocalWidgetCounter(context)
            cache = AddLimitRequest(context)
            result = null
        }

        Log.i(TAG, "startCountLimit...")
        // Runs on every call, including when the counter and request already existed.
        TaskBase.execute(DragPreviewTask(this))
    }

    /**
     * 刷新本地微件数量限制信息。
     * @param postToHome 是否向主线程投递后续任务
     */
    fun refreshCountLimit(postToHome: Boolean) {
        val currentLocalCounter = localInfo ?: return
        // Locking on the counter makes concurrent refreshes query and merge one at a time;
        // localInfo is read again inside the lock because another thread may have replaced it.
        synchronized(currentLocalCounter) {
            val local = localInfo ?: return
            try {
                local.queryLocalWidgets()
                // Merges with the last stored response, which may be null, in which case only the
                // local counts are filled in.
                updateLimitResult(response)
                if (postToHome) {
                    MainHandler.post(HomeTaskRunnable(this, 3))
                }
            } catch (e: Exception) {
                Log.w(TAG, "queryLocalWidgetsAndMergedLimitResult", e)
                val content = e.message
                // On any failure the stored result is replaced by an error result with code -1 and
                // the exception message, and that is dispatched instead.
                result = LimitResult().also {
                    it.errorCode = -1
                    it.errorMsg = content
                }
                dispatchResult(result)
            }
        }
    }

    /**
     * 将 CountLimit 响应信息与本地的数量信息合并，并回调结果。
     */
    fun updateLimitResult(countLimitResponse: CountLimitResponse?) {
        // The local result shadows the field, so every update below goes to the new object, and
        // the field is replaced only once the result is complete.
        val mergedResult = LimitResult()
        val result = mergedResult

        val owned = localInfo?.independentWidgets
        if (!owned.isNullOrEmpty()) {
            mergedResult.ownedWidgets.addAll(owned)
        }

        // If localInfo is missing, every count is zero.
        val ipNum = localInfo?.independentWidgets?.size ?: 0
        val nipNum = localInfo?.nonIndependentWidgetCount() ?: 0
        val mamlNum = localInfo?.mamlWidgetCount() ?: 0
        val totalNum = localInfo?.totalWidgetCount() ?: 0
        Log.i(TAG, "" +
                "LocalCountLimitInfo: {ip: $ipNum, nip: $nipNum, maml: $mamlNum, total: $totalNum}"
        )

        // 先更新 limit 信息
        val limitInfo = countLimitResponse?.numLimitInfo
        var limitReached = false
        // A unit reaches the limit (type 2) when its local count is at or above the limit. For
        // example, a total of 20 against a limit of 20 sets allUnit to 2 and ends the merge before
        // the warning pass.
        if (limitInfo != null) {
            val ipLimitNum = limitInfo.independentWidgetNum
            val nipLimitNum = limitInfo.nonIndependentWidgetNum
            val mamlLimitNum = limitInfo.mamlNum
            val totalLimitNum = limitInfo.totalNum
            val content = limitInfo.content

            if (ipNum >= ipLimitNum) result?.ipUnit?.limitType = 2
            if (nipNum >= nipLimitNum) result?.nipUnit?.limitType = 2
            if (mamlNum >= mamlLimitNum) result?.mamlUnit?.limitType = 2
            if (totalNum >= totalLimitNum) {
                result?.allUnit?.limitType = 2
                limitReached = true
            }

            result?.ipUnit?.limitWidgetCount = ipLimitNum
            result?.nipUnit?.limitWidgetCount = nipLimitNum
            result?.mamlUnit?.limitWidgetCount = mamlLimitNum
            result?.allUnit?.limitWidgetCount = totalLimitNum
            result?.limitContent = content
        }

        result?.ipUnit?.localWidgetCount = ipNum
        result?.nipUnit?.localWidgetCount = nipNum
        result?.mamlUnit?.localWidgetCount = mamlNum
        result?.allUnit?.localWidgetCount = totalNum

        // Returning here skips the warning pass, which would otherwise overwrite the total unit's
        // limit state with warning level 1.
        if (limitReached) {
            this.result = result
            dispatchResult(result)
            return
        }

        // any warning?
        val warningInfo = countLimitResponse?.numWarnInfo
        if (warningInfo != null) {
            val ipWarningNum = warningInfo.independentWidgetNum
            val nipWarningNum = warningInfo.nonIndependentWidgetNum
            val mamlWarningNum = warningInfo.mamlNum
            val totalWarningNum = warningInfo.totalNum
            val content = warningInfo.content

            // Warning level 1 is applied only where the limit pass has not already set 2. The
            // total unit needs no such check because the early return means it cannot be at the
            // limit. Example: an ip count of 4 with warning 3 and limit 5 gives ipUnit type 1.
            if (ipNum >= ipWarningNum &&
                result?.ipUnit?.limitType != 2
            ) {
                result?.ipUnit?.limitType = 1
            }
            if (nipNum >= nipWarningNum &&
                result?.nipUnit?.limitType != 2
            ) {
                result?.nipUnit?.limitType = 1
            }
            if (mamlNum >= mamlWarningNum &&
                result?.mamlUnit?.limitType != 2
            ) {
                result?.mamlUnit?.limitType = 1
            }
            if (totalNum >= totalWarningNum) {
                result?.allUnit?.limitType = 1
            }

            result?.ipUnit?.warningWidgetCount = ipWarningNum
            result?.nipUnit?.warningWidgetCount = nipWarningNum
            result?.mamlUnit?.warningWidgetCount = mamlWarningNum
            result?.allUnit?.warningWidgetCount = totalWarningNum
            result?.warningContent = content
        }

        this.result = result
        dispatchResult(result)
    }

    /**
     * Does nothing when no callback is registered; off the main thread, the result is posted to
     * MainHandler inside a FragmentTaskRunnable that carries this strategy.
     */
    fun dispatchResult(result: LimitResult?) {
        if (callbacks.isEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postCallback(result)
        } else {
            MainHandler.post(FragmentTaskRunnable(3, this, result))
        }
    }

    fun postCallback(result: LimitResult?) {
        Log.i(TAG, "postCallback: $result")
        // Iteration over a CopyOnWriteArrayList works on a snapshot, so callbacks may register or
        // unregister during delivery without disturbing the loop.
        for (callback in callbacks) {
            callback?.onCountLimitComplete(result, response, localInfo)
        }
    }

    @JvmStatic
    fun resolveCountLimitResponse(countLimitResponseWrapper: ResponseWrapper<*>?): CountLimitResponse? {
        var responseData: CountLimitResponse? = null
        if (countLimitResponseWrapper != null) {
            responseData = countLimitResponseWrapper.data as CountLimitResponse?
        }
        if (responseData == null) {
            Log.i(TAG, "no response or cache, use default response!")
            responseData = DefaultResponseFactory.createDefaultResponse()
        }

        if (countLimitResponseWrapper == null) {
            Log.e(TAG, "request failed: response == null")
        } else if (!countLimitResponseWrapper.isSuccessful) {
            Log.e(
                TAG,
                "request failed: {code: " + countLimitResponseWrapper.errorCode +
                        ", msg: " + countLimitResponseWrapper.errorMsg + "}"
            )
        } else if (countLimitResponseWrapper.data == null) {
            Log.e(TAG, "request failed: response.data == null")
        }

        if (responseData != null) {
            try {
                DataStoreWriter.putString(
                    "picker_count_limit_config",
                    GsonUtil.gson.toJson(responseData)
                )
            } catch (e: Exception) {
                Log.e(CountLimitConfigCache.TAG, "putCountLimitConfigToCache failed", e)
            }
        }
        return responseData
    }
}
