/*
 * Keeps a per-layout cache of views inflated ahead of time, tied to one activity and one
 * configuration snapshot. schedulePrewarmFrame posts PrewarmFrameCallback, which fills viewCache
 * from pendingLayoutIds over several frames. takeCachedView hands the views out one at a time. A
 * lookup that finds views but comes from another activity, or comes after the configuration has
 * changed, empties the whole cache through reset, which also stops prewarming.
 */
package app.prewarm

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * 骨架 View 预热池：按帧预先 inflate 布局并缓存，供 [PrewarmLayoutInflater] 取用。
 * 取缓存时校验 activity 与 configuration，不一致则清空缓存。
 */
object SkeletonPrewarmer {

    private const val TAG = "SkeletonPrewarmer"

    /** layoutId → 预热好的 View 队列 */
    val viewCache = HashMap<Int, ArrayDeque<View>>()

    /** 缓存所属的 activity，取缓存时校验 */
    var cacheActivity: WeakReference<Activity>? = null

    /** 缓存中 view 对应的 configuration 快照 */
    var cachedConfig: ConfigSnapshot? = null

    /** 等待帧推进预热的 layoutId */
    val pendingLayoutIds = ArrayDeque<Int>()

    /** 帧间隔（纳秒） */
    var frameIntervalNanos: Long = 8_333_333L

    /** 为 true 时下一次 doFrame 的首个任务跳过剩余时间检查 */
    var skipNextDeadline: Boolean = true

    /** 已 post 但尚未执行的帧回调；null 表示没有 */
    var frameCallback: PrewarmFrameCallback? = null

    /** 帧推进预热所用的 activity */
    var prewarmActivity: WeakReference<Activity>? = null

    /** inflate 时使用的父布局 */
    var prewarmLayout: FrameLayout? = null

    init {
        Handler(Looper.getMainLooper())
    }

    /** 清空缓存并取消进行中的预热 */
    fun reset() {
        viewCache.clear()
        cacheActivity = null
        cachedConfig = null
        cancelPrewarm()
    }

    /** 取消进行中的帧推进预热并清空 pendingLayoutIds */
    fun cancelPrewarm() {
        val cb = frameCallback
        // getInstance() returns the calling thread's Choreographer, so the callback is only
        // removed when running on the main thread.
        if (cb != null && Looper.myLooper() == Looper.getMainLooper()) {
            Choreographer.getInstance().removeFrameCallback(cb)
        }
        frameCallback = null
        pendingLayoutIds.clear()
        prewarmLayout = null
        prewarmActivity = null
    }

    /**
     * post 下一帧的预热回调。
     * 通过反射 post 到 Choreographer 的 CALLBACK_COMMIT (4) 队列，不可用时回退到 postFrameCallback。
     */
    fun schedulePrewarmFrame() {
        // Keeps at most one callback outstanding, and posts nothing when no ids are waiting.
        if (frameCallback != null || pendingLayoutIds.isEmpty()) return
        val cb = PrewarmFrameCallback()
        frameCallback = cb
        val choreographer = Choreographer.getInstance()
        try {
            val postCallback = Choreographer::class.java.getDeclaredMethod(
                "postCallback",
                Int::class.javaPrimitiveType,
                Runnable::class.java,
                Any::class.java
            )
            postCallback.isAccessible = true
            // The runnable passes the time it actually runs as frameTimeNanos. doFrame therefore
            // measures its budget from that moment, whereas the fallback passes the frame time.
            postCallback.invoke(
                choreographer,
                4,
                Runnable { cb.doFrame(System.nanoTime()) },
                null
            )
        } catch (t: Throwable) {
            Log.w(TAG, "postCommitCallback unavailable, fallback", t)
            choreographer.postFrameCallback(cb)
        }
    }

    /** activity 当前 configuration 的快照 */
    fun snapshotConfig(activity: Activity): ConfigSnapshot {
        val c = activity.resources.configuration
        // nightMode keeps only the night bits of uiMode, so other uiMode changes do not invalidate
        // the cache.
        return ConfigSnapshot(
            nightMode = c.uiMode and Configuration.UI_MODE_NIGHT_MASK,
            orientation = c.orientation,
            smallestScreenWidthDp = c.smallestScreenWidthDp,
            screenWidthDp = c.screenWidthDp,
            screenHeightDp = c.screenHeightDp,
        )
    }

    /**
     * 取出 [layoutId] 的第一个缓存 View；activity 或 configuration 不一致时清空缓存并返回 null。
     * 取出的 View 已有 parent 时返回 null。
     */
    fun takeCachedView(layoutId: Int, context: Context): View? {
        val cache = viewCache[layoutId]
        // A missing or empty queue returns null without touching the rest of the cache.
        if (cache == null || cache.isEmpty()) return null

        // context 所属的 activity 须与缓存的 activity 一致
        val cachedActivity = cacheActivity?.get()
        // A cleared or unset cacheActivity falls through to the mismatch branch and resets the
        // cache.
        if (cachedActivity != null) {
            var cur: Context? = context
            var contextActivity: Activity? = null
            // Unlike PickerViewPool.findActivity, this walk has no depth limit.
            while (cur is ContextWrapper) {
                if (cur is Activity) {
                    contextActivity = cur
                    break
                }
                cur = cur.baseContext
            }
            if (contextActivity === cachedActivity) {
                val current = snapshotConfig(cachedActivity)
                // ConfigSnapshot is a data class, so this compares all five fields by value.
                if (cachedConfig == current) {
                    val view = cache.removeFirst()
                    // The view has already been removed from the queue at this point, so a view
                    // with a parent is dropped rather than returned later.
                    if (view.parent != null) return null
                    Log.i(TAG, "cache hit, layoutId=$layoutId remain=${cache.size}")
                    return view
                }
                Log.i(TAG, "cache dropped: config changed, cached=$cachedConfig current=$current")
                reset()
                return null
            }
        }
        Log.i(TAG, "cache dropped: activity mismatch")
        reset()
        return null
    }

    /** configuration 快照，用于判断缓存是否仍然可用 */
    data class ConfigSnapshot(
        val nightMode: Int,
        val orientation: Int,
        val smallestScreenWidthDp: Int,
        val screenWidthDp: Int,
        val screenHeightDp: Int,
    )
}
