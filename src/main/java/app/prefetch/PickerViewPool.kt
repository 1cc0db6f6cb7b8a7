/*
 * Prepares card view holders ahead of use and parks them in one shared
 * RecyclerView.RecycledViewPool, keeping all prefill progress in mutable fields of this singleton.
 * Each PoolEntry moves one step per prefillEntry call through creating, initialising, waiting and
 * pooling, so the work can be spread over many calls. scheduleFrame posts a PrewarmFrameCallback
 * to the Choreographer. clearPrefillState cancels any pending callback or task and resets the
 * queue and cursor. configurePoolSizes raises the per-type pool caps so prefilled holders are
 * kept, and findActivity with isInSameActivity lets callers check whether a RecyclerView belongs
 * to the same Activity as the stored context.
 */
package app.prefetch

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.picker.cards.CardViewHolderCreator
import app.picker.card3.RecyclerItemHolder
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import java.lang.ref.WeakReference

private const val TAG = "PickerViewPool"

object PickerViewPool {
    @JvmField
    val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    @JvmField
    val prefetchCounts = listOf(
        102 to 6,
        8 to 8,
        2 to 4,
        5 to 6,
        38 to 6,
        1002 to 4,
        36 to 3
    )

    @JvmField
    val entries = ArrayDeque<PoolEntry>()
    /**
     * Created on first use and always tied to the main looper, whichever thread first touches it.
     */
    val handler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }
    @JvmField
    var prepared: Boolean = false
    @JvmField
    var contextRef: WeakReference<Context>? = null
    @JvmField
    var prefillLayout: FrameLayout? = null
    @JvmField
    var prefillIndex = 0
    @JvmField
    var lastFrameTimeNanos = 0L
    @JvmField
    var prefilling = false
    @JvmField
    var prefilledCount: Int = 0
    /**
     * Defaults to 1e9 / 120 = 8,333,333 ns, the same value resolveFrameIntervalNanos falls back
     * to.
     */
    @JvmField
    var frameIntervalNanos: Long = 1000000000L / 120L
    @JvmField
    var frameCallback: PrewarmFrameCallback? = null
    @JvmField
    var pendingFrameTask: PrefillRunnable? = null

    val itemViewTypeField by lazy {
        // Best-effort fallback: if reflection fails or field is missing, we will
        // skip putting this holder into RecyclerPool (avoid corrupting itemViewType).
        runCatching {
            // The field is private in RecyclerView.ViewHolder, so it has to be opened reflectively
            // before setInt can write it.
            RecyclerView.ViewHolder::class.java.getDeclaredField("mItemViewType").apply {
                isAccessible = true
            }
        }.getOrNull()
    }

    /**
     * One holder being prefilled for viewType; stage records how far prefillEntry has taken it, so
     * the next call resumes from there.
     */
    class PoolEntry(
        val viewType: Int
    ) {
        // 0: pending, 1: created, 2: onViewHolderCreated called, 3: ready for pool, 4: done
        var stage: Int = 0
        var holder: RecyclerItemHolder<Card, CardExtension>? = null
    }

    /**
     * Runs one step for entry and returns 2, 1 or 0. It returns 2 after creating a holder or while
     * a Prefetchable holder still reports isPrefetched, and 1 after initialising it or leaving the
     * wait. It returns 0 after pooling, when stage 1 finds no holder (the stage is left
     * unchanged), or on any throwable, which also sets stage 4. prefilledCount rises on each
     * create, initialise, wait and successful pool step.
     */
    @JvmStatic
    fun prefillEntry(entry: PoolEntry, layout: FrameLayout): Int {
        val viewType = entry.viewType
        val layoutInflater = LayoutInflater.from(layout.context)
        return try {
            when (entry.stage) {
                0 -> {
                    val holder =
                        CardViewHolderCreator.createViewHolder(layoutInflater, layout, viewType, false)
                    entry.holder = holder
                    // Only a holder not yet marked created gets the inflater; an already-created
                    // one is left as it is.
                    if (!holder.isViewHolderCreated) {
                        holder.setLayoutInflater(layoutInflater)
                    }
                    entry.stage = 1
                    prefilledCount++
                    2
                }
                1 -> {
                    val holder = entry.holder
                    if (holder != null) {
                        // This check keeps onViewHolderCreated from running a second time on a
                        // holder the creator already initialised.
                        if (!holder.isViewHolderCreated) {
                            val itemView = holder.itemView
                            holder.onViewHolderCreated(itemView)
                            holder.setViewHolderCreated(true)
                        }
                        entry.stage = 2
                        prefilledCount++
                        1
                    } else {
                        0
                    }
                }
                2 -> {
                    val holder = entry.holder
                    // While the holder reports isPrefetched, the entry stays at stage 2 and the
                    // next call checks again; any other holder moves straight to stage 3.
                    if (holder is Prefetchable && holder.isPrefetched()) {
                        prefilledCount++
                        2
                    } else {
                        entry.stage = 3
                        1
                    }
                }
                else -> {
                    // Reached for stage 3 and above. The holder must carry viewType before
                    // pooling; otherwise the pool would file it under the unset item view type.
                    val holder = entry.holder
                    if (holder != null) {
                        holder.onViewHolderCreateFinished()
                        if (itemViewTypeField != null) {
                            val ok = runCatching {
                                itemViewTypeField?.setInt(holder, viewType)
                            }.onFailure {
                                Log.w(TAG, "setItemViewType failed", it)
                            }.isSuccess
                            // If the type cannot be written, the holder is not pooled, but the
                            // entry is still set to stage 4 so it is not retried.
                            if (ok) {
                                recycledViewPool.putRecycledView(holder)
                                entry.stage = 4
                                prefilledCount++
                            } else {
                                Log.w(TAG, "prefill aborted for type=$viewType: itemViewType unavailable")
                                entry.stage = 4
                            }
                        } else {
                            Log.w(TAG, "prefill aborted for type=$viewType: itemViewType unavailable")
                            entry.stage = 4
                        }
                    }
                    0
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "prefill type=$viewType stage=${entry.stage} err", t)
            entry.stage = 4
            0
        }
    }

    @JvmStatic
    fun configurePoolSizes() {
        // RecycledViewPool keeps 5 holders per type by default and putRecycledView drops any
        // beyond the cap, so each cap has to cover the holders prefilled for that type.
        recycledViewPool.setMaxRecycledViews(102, 10)
        recycledViewPool.setMaxRecycledViews(8, 12)
        recycledViewPool.setMaxRecycledViews(2, 8)
        recycledViewPool.setMaxRecycledViews(4, 4)
        recycledViewPool.setMaxRecycledViews(5, 10)
        recycledViewPool.setMaxRecycledViews(38, 10)
        recycledViewPool.setMaxRecycledViews(1002, 8)
        recycledViewPool.setMaxRecycledViews(36, 7)
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. It gives up after 10 layers or at
     * a context that is not a wrapper. For example, a ContextThemeWrapper around an Activity
     * resolves on the second loop pass.
     */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var ctx = context
        var depth = 0
        while (ctx is android.content.ContextWrapper && depth < 10) {
            if (ctx is Activity) return ctx
            ctx = ctx.baseContext
            depth++
        }
        return null
    }

    /**
     * Returns false when either context cannot be resolved to an Activity; otherwise it compares
     * the two by identity.
     */
    @JvmStatic
    fun isInSameActivity(recyclerView: RecyclerView): Boolean {
        val contextActivity = findActivity(contextRef?.get()) ?: return false
        val viewActivity = findActivity(recyclerView.context) ?: return false
        return contextActivity === viewActivity
    }

    @JvmStatic
    fun clearPrefillState() {
        // Choreographer.getInstance() returns the calling thread's instance and throws on a thread
        // without a looper, so the callback is removed only when this runs on the main thread;
        // from other threads the reference is dropped but the callback stays posted.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        }
        frameCallback = null
        pendingFrameTask?.let { handler.removeCallbacks(it) }
        pendingFrameTask = null
        // prepared, prefilledCount and contextRef are not reset here.
        entries.clear()
        prefillIndex = 0
        lastFrameTimeNanos = 0L
        prefilling = false
        prefillLayout = null
    }

    /**
     * Converts the refresh rate to a frame length using Float division followed by truncation. For
     * example, 60 Hz gives 16,666,667 ns and 90 Hz gives 11,111,111 ns. A rate of 1 or less, a
     * missing display, or any throwable falls back to the 120 Hz value of 8,333,333 ns.
     */
    @JvmStatic
    fun resolveFrameIntervalNanos(activity: Activity): Long {
        return try {
            val rate =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    activity.display?.refreshRate ?: 0f
                } else {
                    @Suppress("DEPRECATION")
                    (activity.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)
                        ?.defaultDisplay
                        ?.refreshRate ?: 0f
                }
            if (rate > 1f) {
                (1_000_000_000L / rate).toLong()
            } else {
                1000000000L / 120L
            }
        } catch (t: Throwable) {
            Log.w(TAG, "resolveFrameIntervalNanos failed", t)
            1000000000L / 120L
        }
    }

    /**
     * A call while either a frame callback or a pending frame task is set does nothing, so at most
     * one callback is posted from here. It must run on a thread with a looper for
     * Choreographer.getInstance().
     */
    @JvmStatic
    fun scheduleFrame() {
        if (frameCallback != null || pendingFrameTask != null) return
        val callback = PrewarmFrameCallback()
        frameCallback = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }
}
