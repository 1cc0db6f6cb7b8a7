/*
 * Fills a shared RecyclerView pool with picker card ViewHolders ahead of use, doing one small
 * stage per step so the creation work can be spread over frames. Each PrefillTask takes one holder
 * through four stages: create, onViewHolderCreated, an optional wait while the holder reports
 * itself reusable, and finish. In the finish stage its itemViewType is written by reflection and
 * the holder is put into the pool. The pending tasks, the posted frame callback or runnable, the
 * host layout and the counters are all singleton state, and reset clears them. isSameActivity lets
 * callers check whether a RecyclerView belongs to the activity held in contextRef.
 */
package app.prewarm

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.picker.card3.RecyclerItemHolder as BannerCardBinder
import app.card.view.CardViewHolderFactory
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import java.lang.ref.WeakReference
import java.lang.reflect.Field

/**
 * 选卡页卡片 ViewHolder 预填充池：分阶段创建 ViewHolder 并放入共享的 RecycledViewPool。
 */
object PickerViewPool {

    private const val TAG = "PickerViewPool"

    /** 共享的 RecycledViewPool */
    val pool = RecyclerView.RecycledViewPool()

    // -------------------------------------------------------------- Prefill 编排表

    /** 预填充表：viewType → 预填充数量 */
    val prefillCounts: List<Pair<Int, Int>> = listOf(
        VIEW_TYPE_ACTION to 6,
        VIEW_TYPE_SMART to 8,
        VIEW_TYPE_LARGE_MEDIUM to 4,
        VIEW_TYPE_STOCK to 6,
        VIEW_TYPE_AIQ to 6,
        VIEW_TYPE_STOCK_KLINE to 4,
        VIEW_TYPE_LARGE_BIG to 3,
    )

    var enabled = false

    /** 预填充宿主的 context，用于判断 RecyclerView 是否属于同一个 activity */
    var contextRef: WeakReference<Context>? = null

    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private const val VIEW_TYPE_ACTION = 102
    private const val VIEW_TYPE_SMART = 8
    private const val VIEW_TYPE_LARGE_MEDIUM = 2
    private const val VIEW_TYPE_STOCK = 5
    private const val VIEW_TYPE_AIQ = 38
    private const val VIEW_TYPE_STOCK_KLINE = 1002
    private const val VIEW_TYPE_LARGE_BIG = 36

    class PrefillTask(val viewType: Int) {
        var holder: BannerCardBinder<Card, CardExtension>? = null

        /** 阶段：0=创建, 1=onViewHolderCreated, 2=等待, 3=完成并放入池, 4=结束 */
        var stage = 0
    }

    val pendingTasks = ArrayDeque<PrefillTask>()
    var prefillFrameCallback: PrefillFrameCallback? = null
    var prefillRunnable: PickerPrefillRunnable? = null

    /** 帧间隔（纳秒） */
    var frameIntervalNanos: Long = 8_333_333L

    var lastFrameTime = 0L

    var running = false

    var prefillLayout: FrameLayout? = null

    var prefillCount: Int = 0

    /** 已完成的预填充步骤数 */
    var prefilledTotal: Int = 0

    /** RecyclerView.ViewHolder 的 itemViewType 字段，不可用时为 null */
    val itemViewTypeField: Field? by lazy {
        runCatching {
            RecyclerView.ViewHolder::class.java.getDeclaredField("mItemViewType").apply { isAccessible = true }
        }.getOrNull()
    }

    /**
     * 执行 [task] 的一个预填充阶段。
     * 返回 2 或 1 表示本步做了工作、任务仍需继续，返回 0 表示任务结束或失败。
     */
    fun prefillStep(task: PrefillTask, layout: FrameLayout): Int {
        val viewType = task.viewType
        val layoutInflater = LayoutInflater.from(layout.context)
        return try {
            when (task.stage) {
                0 -> {
                    // Stage 0 only creates the holder. The layoutInflater is handed over only when
                    // the factory has not already run onViewHolderCreated.
                    val holder = CardViewHolderFactory.createViewHolder(layoutInflater, layout, viewType, false)
                    task.holder = holder
                    if (!holder.isViewHolderCreated) {
                        holder.layoutInflater = layoutInflater
                    }
                    task.stage = 1
                    prefilledTotal++
                    2
                }

                1 -> {
                    val holder = task.holder ?: return 0
                    // This guard keeps onViewHolderCreated from running a second time when the
                    // factory already ran it during creation.
                    if (!holder.isViewHolderCreated) {
                        holder.onViewHolderCreated(holder.itemView)
                        holder.isViewHolderCreated = true
                    }
                    task.stage = 2
                    prefilledTotal++
                    1
                }

                2 -> {
                    val holder = task.holder
                    // While the holder reports itself reusable, the task stays in stage 2 and
                    // returns 2 so it is retried on the next step. Once it stops being reusable,
                    // the task moves to stage 3 without counting a step.
                    if (holder is ReusableCardViewHolder && holder.isReusable) {
                        prefilledTotal++
                        return 2
                    }
                    task.stage = 3
                    1
                }

                else -> {
                    val holder = task.holder ?: return 0
                    holder.onViewHolderCreateFinished()
                    val field = itemViewTypeField
                    val applied = if (field != null) {
                        try {
                            // The pool files each holder under its itemViewType. The type must
                            // therefore be written before putRecycledView, or the holder would not
                            // be found for this viewType.
                            field.setInt(holder, viewType)
                            true
                        } catch (e: Throwable) {
                            Log.w(TAG, "setItemViewType failed", e)
                            false
                        }
                    } else {
                        false
                    }
                    if (!applied) {
                        Log.w(TAG, "prefill aborted for type=$viewType: itemViewType unavailable")
                        task.stage = 4
                    } else {
                        pool.putRecycledView(holder)
                        task.stage = 4
                        prefilledTotal++
                    }
                    0
                }
            }
        } catch (t: Throwable) {
            // Anything thrown by the factory or the holder callbacks ends the task at stage 4 and
            // returns 0, without counting a step.
            Log.w(TAG, "prefill type=$viewType stage=${task.stage} err", t)
            task.stage = 4
            0
        }
    }

    /** 设置池中各 viewType 的最大缓存数量 */
    fun enqueuePrefillTypes() {
        // Limits apply per viewType. putRecycledView discards a holder once its type already holds
        // that many, so an eleventh ACTION holder would be dropped.
        pool.setMaxRecycledViews(VIEW_TYPE_ACTION, 10)
        pool.setMaxRecycledViews(VIEW_TYPE_SMART, 12)
        pool.setMaxRecycledViews(VIEW_TYPE_LARGE_MEDIUM, 8)
        // Type 4 is given a limit here but has no entry in prefillCounts.
        pool.setMaxRecycledViews(4, 4)
        pool.setMaxRecycledViews(VIEW_TYPE_STOCK, 10)
        pool.setMaxRecycledViews(VIEW_TYPE_AIQ, 10)
        pool.setMaxRecycledViews(VIEW_TYPE_STOCK_KLINE, 8)
        pool.setMaxRecycledViews(VIEW_TYPE_LARGE_BIG, 7)
    }

    /** 沿 ContextWrapper 链向上查找 Activity，最多查找 10 层 */
    fun findActivity(context: Context?): Activity? {
        // Walks baseContext links and returns the first Activity it finds. It returns null for
        // null, for a context that is not a wrapper, or when no Activity appears among the first
        // ten contexts of the chain.
        var ctx = context
        var depth = 0
        while (ctx is ContextWrapper && depth < 10) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
            depth++
        }
        return null
    }

    /** [recyclerView] 与预填充宿主是否属于同一个 activity */
    fun isSameActivity(recyclerView: RecyclerView): Boolean {
        // Both sides must resolve to the same Activity instance. A cleared contextRef or a
        // RecyclerView context with no Activity gives false.
        val activity = findActivity(contextRef?.get()) ?: return false
        val other = findActivity(recyclerView.context)
        return other != null && activity === other
    }

    // -------------------------------------------------------------- 生命周期管理

    /** 取消进行中的预填充并清空待处理任务 */
    fun reset() {
        // Choreographer.getInstance() returns the calling thread's instance, so the frame callback
        // can only be removed from the main thread. On any other thread only the field is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            prefillFrameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        }
        prefillFrameCallback = null
        // Handler.removeCallbacks works from any thread, so a pending runnable is removed wherever
        // reset is called.
        prefillRunnable?.let { mainHandler.removeCallbacks(it) }
        prefillRunnable = null
        pendingTasks.clear()
        prefillCount = 0
        lastFrameTime = 0L
        running = false
        prefillLayout = null
    }

    /** 根据屏幕刷新率计算帧间隔，取不到时返回 8333333ns (120Hz) */
    @Suppress("DEPRECATION")
    fun resolveFrameIntervalNanos(activity: Activity): Long {
        return try {
            // API 30 and above read the activity's display; older versions go through
            // WindowManager.defaultDisplay.
            val hz = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                    activity.display?.refreshRate ?: 0f

                else -> {
                    val wm = activity.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                    wm?.defaultDisplay?.refreshRate ?: 0f
                }
            }
            when {
                // For example, 60 Hz gives about 16_666_666 ns. A rate of 0 from a missing display
                // falls back to the 120 Hz interval.
                hz > 1f -> (1_000_000_000L / hz).toLong()
                else -> 8_333_333L
            }
        } catch (t: Throwable) {
            Log.w(TAG, "resolveFrameIntervalNanos failed", t)
            8_333_333L
        }
    }

    /** 没有进行中的回调或任务时 post 一个预填充帧回调 */
    fun schedulePrefillFrame() {
        // At most one frame callback is outstanding at a time, and none is posted while a runnable
        // is pending. reset clears both fields.
        if (prefillFrameCallback == null && prefillRunnable == null) {
            val callback = PrefillFrameCallback()
            prefillFrameCallback = callback
            Choreographer.getInstance().postFrameCallback(callback)
        }
    }
}
