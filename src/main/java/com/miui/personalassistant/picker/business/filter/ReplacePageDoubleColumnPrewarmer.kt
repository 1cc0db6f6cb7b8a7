/*
 * Fills a RecyclerView's recycled view pool ahead of time with double-column card holders of one
 * view type, doing one small piece of work per frame. start() begins a loop: scheduleNext waits
 * for a Choreographer frame, then posts a Handler runnable that calls runStep. Each step creates a
 * holder, builds one missing large banner on it, or puts the finished holder into the pool, and
 * then schedules the next step. A holder in progress waits in mPending between steps. stop()
 * cancels the outstanding callback or runnable and ends the loop for good, and runStep calls it on
 * every exit condition.
 */
package com.miui.personalassistant.picker.business.filter

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import app.picker.card.DoubleColumnCardHolder

/**
 * 替换页（replace 场景）双列卡片预热器。
 *
 * 每帧推进一步，最多向 RecycledViewPool 预放 [TARGET_COUNT] 个 holder。
 */
@MainThread
internal class ReplacePageDoubleColumnPrewarmer(private val recyclerView: RecyclerView) {

    companion object {
        private const val TAG = "ReplacePagePrewarmer"
        /**
         * Pool key used for every create, count, put and drop.
         */
        private const val VIEW_TYPE = 102
        private const val CHILD_TYPE = 9
        private const val TARGET_COUNT = 4

        /** The scheduled step as a Java runnable (cell.view.ActionRunnable type 2) posts it. */
        @JvmStatic
        fun onScheduledStep(prewarmer: ReplacePageDoubleColumnPrewarmer) = prewarmer.onScheduledStep()

        // 与 RecycledViewPool 默认 max(=5/type) 对齐：再大只会被 RV 丢弃。
        private const val POOL_DEFAULT_MAX = 5
    }

    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Holder that has been created but not yet pooled. It is carried across frames while its
     * banners are built, and is cleared before pooling or when stopping.
     */
    private var mPending: DoubleColumnCardHolder? = null
    /**
     * Holders this instance has put into the pool; stop(true) removes that many of VIEW_TYPE and
     * resets this count to 0.
     */
    private var mProduced = 0
    private var mStarted = false
    /**
     * Once set, start() returns at once, so a stopped prewarmer never restarts.
     */
    private var mStopped = false
    private var mFrameCallback: Choreographer.FrameCallback? = null
    private var mStepRunnable: Runnable? = null

    fun start() {
        if (mStarted || mStopped) return
        mStarted = true
        scheduleNext()
    }

    /** [dropPrewarmed]=true 时把已预热的条目从 pool 中清掉 */
    fun stop(dropPrewarmed: Boolean = false) {
        // Cancelling runs only on the first call, but the drop below runs on any call, so stop()
        // followed by stop(true) still clears pooled holders.
        if (!mStopped) {
            mStopped = true
            mFrameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
            mStepRunnable?.let { mMainHandler.removeCallbacks(it) }
            mFrameCallback = null
            mStepRunnable = null
            mPending = null
            Log.i(TAG, "stop: produced=$mProduced")
        }
        if (dropPrewarmed && mProduced > 0) {
            val pool = recyclerView.recycledViewPool
            repeat(mProduced) { pool.getRecycledView(VIEW_TYPE) }
            Log.i(TAG, "drop prewarmed: $mProduced")
            mProduced = 0
        }
    }

    private fun scheduleNext() {
        if (mStopped) return
        val frameCallback = Choreographer.FrameCallback {
            mFrameCallback = null
            if (mStopped) return@FrameCallback

            // 投到主线程下一个 message 中执行
            val runnable = Runnable { onScheduledStep() }
            mStepRunnable = runnable
            mMainHandler.post(runnable)
        }

        mFrameCallback = frameCallback
        Choreographer.getInstance().postFrameCallback(frameCallback)
    }

    private fun onScheduledStep() {
        mStepRunnable = null
        runStep()
    }

    private fun runStep() {
        if (mStopped) return
        val adapter = recyclerView.adapter ?: run {
            stop(); return
        }
        // 已有子 view 时停止预热
        if (recyclerView.childCount > 0) {
            stop(); return
        }

        try {
            // Example: step one creates the holder, step two builds the left banner, step three
            // builds the right one, and step four pools it with mProduced=1. With TARGET_COUNT 4
            // that is up to sixteen steps.
            val holder = mPending
            if (holder == null) {
                val newHolder: RecyclerView.ViewHolder =
                    adapter.createViewHolder(recyclerView, VIEW_TYPE)
                if (newHolder !is DoubleColumnCardHolder) {
                    Log.w(TAG, "unexpected holder: ${newHolder.javaClass.simpleName}")
                    stop()
                    return
                }
                mPending = newHolder
            } else {
                // One large banner is built per frame, left side first; after each one the step
                // runs again next frame.
                // The holder stays in mPending and is not pooled yet.
                val lCache = holder.leftCardCache
                if (lCache != null && lCache.largeBannerCard == null
                    && lCache.obtainLargeBannerCard() != null
                ) {
                    scheduleNext()
                    return
                }
                val rCache = holder.rightCardCache
                if (rCache != null && rCache.largeBannerCard == null
                    && rCache.obtainLargeBannerCard() != null
                ) {
                    scheduleNext()
                    return
                }
                // Cleared before the pool check, so when the pool is already full the holder is
                // dropped instead of pooled.
                mPending = null
                val pool = recyclerView.recycledViewPool
                val size = pool.getRecycledViewCount(VIEW_TYPE)
                if (size >= POOL_DEFAULT_MAX) {
                    stop(); return
                }
                pool.putRecycledView(holder)
                mProduced++
                if (mProduced >= TARGET_COUNT) {
                    stop(); return
                }
            }
        } catch (t: Throwable) {
            Log.w(TAG, "prewarm failed, fallback to lazy create on bind", t)
            stop()
            return
        }

        // Reached only after creating a holder or after pooling one while still below the target.
        scheduleNext()
    }
}
