/*
 * Shared state and helpers for the single floating travel toast: the current view, the window
 * manager it was added to, and the pending hide task. ToastWidgetRunnable, ToastTouchListener and
 * the hide path all use this state. animateOutAndRemove, the tap path and a new show each cancel
 * hideTask before removing the view, and removeView always drops the toastView reference. Hide
 * tasks are posted to a main-looper handler.
 */
package com.miui.personalassistant.travelservice.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo

object TravelToastHelper {
    const val TAG = "TravelAddedToast"

    @JvmField
    var toastView: View? = null

    @JvmField
    var windowManager: WindowManager? = null

    /**
     * Cancelled and cleared before each removal or reschedule, so a stale cleanup cannot fire
     * later.
     */
    @JvmField
    var hideTask: StaticViewCleanupTask? = null

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun animateOutAndRemove(toastView2: View) {
        val runnable = hideTask
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
        hideTask = null
        // Slides up by the view's height plus 100 px while fading over 300 ms; removeView runs
        // only when the animation ends.
        toastView2.animate().translationY(-toastView2.height.toFloat() - 100.0f).alpha(0.0f).setDuration(300L).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeView()
            }
        }).start()
    }

    @JvmStatic
    fun bindToastText(app: PAApplication, toastView2: View, smsTravelInfo: SmsTravelInfo) {
        val textView = toastView2.findViewById<TextView>(R.id.ts_toast_title)
        textView?.setText(app.getString(R.string.pa_toast_travel_added_title, 1, smsTravelInfo.transportationNo, smsTravelInfo.deptName, smsTravelInfo.destName))
        val depPlanTime = smsTravelInfo.flightInfoFromServer?.depPlanTime
        // depPlanTime is expected as "yyyy-MM-dd..."; show it as "M月d日"
        val deptDate: String
        // With characters 5–6 "03" and 8–9 "05", this yields 3月5日; a "00" part trims to empty.
        // Shorter or null values fall back to deptDate, or to an empty string.
        if (depPlanTime != null && depPlanTime.length != 0 && depPlanTime.length >= 10) {
            val strSubstring = depPlanTime.substring(5, 7)
            val strSubstring2 = depPlanTime.substring(8, 10)
            deptDate = strSubstring.trimStart('0') + "月" + strSubstring2.trimStart('0') + "日"
        } else {
            deptDate = smsTravelInfo.deptDate ?: ""
        }
        val deptTime = smsTravelInfo.deptTime ?: ""
        val destTime = smsTravelInfo.destTime ?: ""
        val textView2 = toastView2.findViewById<TextView>(R.id.ts_toast_desc)
        textView2?.setText(app.getString(R.string.pa_toast_travel_added_desc, deptDate, deptTime, destTime))
    }

    @JvmStatic
    fun removeView() {
        // Failures from removeViewImmediate are only logged. windowManager is kept while toastView
        // is always cleared, and with no windowManager the reference is dropped without removing
        // the view.
        try {
            val view = toastView
            if (view != null) {
                val windowManager2 = windowManager
                windowManager2?.removeViewImmediate(view)
            }
        } catch (e: Exception) {
            Log.w(TAG, "removeView: error removing view", e)
        } finally {
            toastView = null
        }
    }
}
