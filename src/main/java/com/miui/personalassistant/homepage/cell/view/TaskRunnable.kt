/*
 * Runs one task chosen by taskType, casting owner and arg to the types that branch needs; a wrong
 * type throws ClassCastException. Type 0 removes a widget view from a CellLayout. Type 1 re-runs
 * scroll handling on a RecyclerView. Any other value shows a travel toast in its own window, keeps
 * its state in TravelToastHelper and posts its removal after 5 seconds.
 */
package com.miui.personalassistant.homepage.cell.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Trace
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.home.fab.RecommendFabClickHelper
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.StaticViewCleanupTask
import com.miui.personalassistant.travelservice.util.TravelToastHelper
import com.miui.personalassistant.travelservice.util.ToastTouchListener
import kotlin.jvm.internal.Ref

/**
 * Runnable that runs one of several captured tasks, selected by [taskType].
 */
class TaskRunnable(
    val taskType: Int,
    val owner: Any?,
    val arg: Any?
) : Runnable {

    override fun run() {
        when (taskType) {
            0 -> {
                val self = owner as CellLayout
                val view = arg as View
                // The trace section is closed in finally, even on the early return below.
                Trace.beginSection("PA#CellLayout#preStackDrop#F1.removeWidget")
                try {
                    // Alpha is reset before removal or skip, so the view is not left faded.
                    view.alpha = 1f
                    // A view that no longer belongs to this layout is not removed; the remaining
                    // children are placed again in order.
                    if (view.parent != self) {
                        Log.w(
                            "CellLayout",
                            "F1 msg_removeWidget skip removeView (not our child), sync reflow"
                        )
                        self.placeChildren(self.collectChildrenInOrder())
                        return
                    }
                    self.removeWidgetInternal(view, false)
                } finally {
                    Trace.endSection()
                }
            }
            1 -> {
                (owner as RecommendFabClickHelper).onScrolled(arg as RecyclerView, 0, 0)
            }
            else -> {
                val ctx = owner as PAApplication
                val trainInfo = arg as SmsTravelInfo
                // Cancels a pending hide and removes any shown toast, so only one toast is present
                // at a time.
                TravelToastHelper.hideTask?.let { TravelToastHelper.handler.removeCallbacks(it) }
                TravelToastHelper.hideTask = null
                TravelToastHelper.removeView()

                try {
                    val manager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    TravelToastHelper.windowManager = manager
                    TravelToastHelper.toastView = LayoutInflater.from(ctx).inflate(
                        R.layout.toast_travel_added, null
                    )
                    val v = TravelToastHelper.toastView!!
                    TravelToastHelper.bindToastText(ctx, v, trainInfo)

                    val screenDensity = ctx.resources.displayMetrics.density
                    // Horizontal drag limit of 30 dp; at density 3 this is 90 px.
                    val maxHorizontalDragPx = screenDensity * 30f

                    // Mutable holders shared between touch events by the listener.
                    val Ref_FloatRef_startX = Ref.FloatRef()
                    val Ref_LongRef_touchStartTime = Ref.LongRef()
                    val Ref_BooleanRef_isDragging = Ref.BooleanRef()

                    v.setOnTouchListener(
                        ToastTouchListener(
                            Ref_FloatRef_startX,
                            Ref_LongRef_touchStartTime,
                            Ref_BooleanRef_isDragging,
                            maxHorizontalDragPx,
                            v,
                            ctx
                        )
                    )

                    val params = WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        2038,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT
                    ).apply {
                        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        // Top offset of 48 dp, using density 3 when the application or its metrics
                        // are unavailable, which gives 144 px.
                        y = (48 * (TravelCenter.application?.resources?.displayMetrics?.density ?: 3f)).toInt()
                    }

                    manager.addView(v, params)

                    // Starts 300 px above its place and transparent, then slides and fades in over
                    // 300 ms.
                    v.translationY = -300f
                    v.alpha = 0f
                    v.animate()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(300)
                        .start()

                    // Replaces any pending hide task with a fresh cleanup task that runs after
                    // 5000 ms.
                    TravelToastHelper.hideTask?.let { TravelToastHelper.handler.removeCallbacks(it) }
                    TravelToastHelper.hideTask = null
                    TravelToastHelper.hideTask = StaticViewCleanupTask()
                    TravelToastHelper.handler.postDelayed(TravelToastHelper.hideTask!!, 5000L)

                    Log.d(
                        "TravelAddedToast",
                        "showInternal: toast shown for flight=${trainInfo.transportationNo}"
                    )
                } catch (e: Exception) {
                    // On failure, the helper's view and window manager references are cleared.
                    Log.e("TravelAddedToast", "showInternal: failed to show toast", e)
                    TravelToastHelper.toastView = null
                    TravelToastHelper.windowManager = null
                }
            }
        }
    }
}
