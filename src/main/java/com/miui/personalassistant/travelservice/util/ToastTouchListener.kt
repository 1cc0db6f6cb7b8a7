/*
 * Turns touches on the floating travel toast into either a tap or an upward drag. A tap opens the
 * travel list and closes the toast; a drag moves the toast and slides it out on release. The Ref
 * holders carry the start position, start time and drag flag between events of one gesture, and
 * action 0 resets them.
 */
package com.miui.personalassistant.travelservice.util

import android.content.Intent
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.miui.personalassistant.PAApplication
import kotlin.jvm.internal.Ref

class ToastTouchListener(
    @JvmField val startY: Ref.FloatRef,
    @JvmField val downTime: Ref.LongRef,
    @JvmField val moved: Ref.BooleanRef,
    @JvmField val threshold: Float,
    @JvmField val toastView: View,
    @JvmField val app: PAApplication
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            0 -> {
                startY.element = event.rawY
                downTime.element = System.currentTimeMillis()
                moved.element = false
                return true
            }
            // Without a drag, only action 1 within 300 ms counts as a tap; any other ending leaves
            // the toast and its hide task in place.
            1, 3 -> {
                val z = moved.element
                val view2 = toastView
                if (z) {
                    // Swiped up: slide the toast out
                    TravelToastHelper.animateOutAndRemove(view2)
                } else if (event.action == 1 && System.currentTimeMillis() - downTime.element < 300) {
                    // Short tap: open the travel list
                    try {
                        val intent = Intent()
                        intent.setClassName(app.packageName, "com.miui.personalassistant.service.travel.page.TravelListActivity")
                        intent.flags = 268468224
                        app.startActivity(intent)
                        Log.d(TravelToastHelper.TAG, "onToastClicked: navigated to TravelListActivity")
                    } catch (e: Exception) {
                        Log.e(TravelToastHelper.TAG, "onToastClicked: failed to start TravelListActivity", e)
                    }
                    // Runs even if the launch failed, cancelling the timed hide before removing
                    // the toast.
                    val runnable = TravelToastHelper.hideTask
                    if (runnable != null) {
                        TravelToastHelper.handler.removeCallbacks(runnable)
                    }
                    TravelToastHelper.hideTask = null
                    TravelToastHelper.removeView()
                }
                return true
            }
            2 -> {
                val rawY = event.rawY - startY.element
                // moved latches true until the next action 0. With threshold 90 and start 500,
                // rawY 380 gives -120 and the toast rises 120 px; dragging back to 520 holds it at
                // 0, yet release still slides it out.
                if (rawY < -threshold) {
                    moved.element = true
                }
                if (!moved.element) {
                    return true
                }
                toastView.translationY = if (rawY <= 0.0f) rawY else 0.0f
                return true
            }
            else -> return false
        }
    }
}
