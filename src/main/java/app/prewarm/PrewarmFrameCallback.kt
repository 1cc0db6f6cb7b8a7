/*
 * Inflates the prewarmer's pending layouts a few at a time per frame, stopping when the frame's
 * time budget runs low, then posts itself again for the rest. It works on SkeletonPrewarmer's
 * shared state: pendingLayoutIds is drained front to back and the views go into viewCache.
 * frameCallback and skipNextDeadline decide what the next frame does.
 */
package app.prewarm

import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View

private const val TAG = "SkeletonPrewarmer"

/** 本帧剩余时间低于该值（纳秒）时停止本帧的预热 */
private const val SWEET_SPOT_THRESHOLD_NANOS = 5_000_000L

/**
 * 帧推进回调：每帧在剩余时间内 inflate [SkeletonPrewarmer.pendingLayoutIds] 中的布局并放入
 * [SkeletonPrewarmer.viewCache]，还有未处理的布局时 post 到下一帧继续。
 */
class PrewarmFrameCallback : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        // Cleared first because schedulePrewarmFrame refuses to post while this field is set.
        SkeletonPrewarmer.frameCallback = null
        val activity = SkeletonPrewarmer.prewarmActivity?.get()
        val layout = SkeletonPrewarmer.prewarmLayout
        if (activity == null || layout == null || activity.isDestroyed) {
            SkeletonPrewarmer.cancelPrewarm()
            return
        }

        val layoutIds = SkeletonPrewarmer.pendingLayoutIds
        if (layoutIds.isEmpty()) {
            Log.i(TAG, "prewarm frame-paced done")
            SkeletonPrewarmer.cancelPrewarm()
            return
        }

        // Example: with an 8_333_333 ns interval and 4 ms already spent, 4_333_333 ns remain. That
        // is under the 5 ms threshold, so the work moves to the next frame.
        if (!SkeletonPrewarmer.skipNextDeadline &&
            SkeletonPrewarmer.frameIntervalNanos - (System.nanoTime() - frameTimeNanos) < SWEET_SPOT_THRESHOLD_NANOS) {
            // 本帧剩余时间不足，留到下一帧
            SkeletonPrewarmer.skipNextDeadline = true
            // Setting skipNextDeadline first means every deferral is followed by a frame that
            // inflates at least one layout.
            SkeletonPrewarmer.schedulePrewarmFrame()
            return
        }

        val inflater = LayoutInflater.from(activity)
        while (layoutIds.isNotEmpty()) {
            // skipNextDeadline 为 true 时首个任务不做剩余时间检查
            val wasSkip = SkeletonPrewarmer.skipNextDeadline
            SkeletonPrewarmer.skipNextDeadline = false
            if (!wasSkip) {
                val remaining = SkeletonPrewarmer.frameIntervalNanos - (System.nanoTime() - frameTimeNanos)
                if (remaining < SWEET_SPOT_THRESHOLD_NANOS) break
            }
            // The id is removed before inflating, so a layout that throws is dropped rather than
            // retried.
            val layoutId = layoutIds.removeFirst()
            try {
                SkeletonPrewarmer.viewCache.getOrPut(layoutId) { ArrayDeque() }
                    .addLast(inflater.inflate(layoutId, layout, false).also { view ->
                        // 按屏幕尺寸预先 measure / layout，失败不影响缓存
                        runCatching {
                            val dm = activity.resources.displayMetrics
                            view.measure(
                                View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY)
                            )
                            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                        }.onFailure {
                            Log.w(TAG, "premeasure failed", it)
                        }
                    })
            } catch (e: Throwable) {
                Log.w(TAG, "paced prewarm failed, layoutId=$layoutId", e)
            }
        }

        // This posts again only while ids remain. When the loop has emptied the list, nothing is
        // posted.
        SkeletonPrewarmer.schedulePrewarmFrame()
    }
}
