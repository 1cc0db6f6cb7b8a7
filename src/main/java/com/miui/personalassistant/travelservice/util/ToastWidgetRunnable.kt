/*
 * Posted work with two jobs chosen by caseId. Case 0 replaces the current travel toast with a new
 * one added straight to the window manager; any other value refreshes one app widget's options.
 * The loosely typed constructor fields are cast to the types each case needs, so a mismatch throws
 * ClassCastException before any work starts. Toast state lives in TravelToastHelper and is shared
 * with ToastTouchListener and the timed cleanup.
 */
package com.miui.personalassistant.travelservice.util

import android.util.Log
import android.view.LayoutInflater
import android.view.WindowManager
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import kotlin.jvm.internal.Ref
import widget.WidgetContainerDelegate

class ToastWidgetRunnable(
    @JvmField val context: Any,
    @JvmField val appWidgetInfo: Comparable<*>,
    @JvmField val caseId: Int
) : Runnable {

    override fun run() {
        // 0: show the "travel added" toast; otherwise refresh the app widget options
        when (caseId) {
            0 -> {
                val pAApplication = context as PAApplication
                val smsTravelInfo = appWidgetInfo as SmsTravelInfo
                // Cancels the pending hide and removes the previous toast so the new one does not
                // appear on top of it.
                val runnable = TravelToastHelper.hideTask
                if (runnable != null) {
                    TravelToastHelper.handler.removeCallbacks(runnable)
                }
                TravelToastHelper.hideTask = null
                TravelToastHelper.removeView()
                try {
                    // The window manager and view are stored in TravelToastHelper before adding,
                    // so removeView and animateOutAndRemove can reach them later.
                    val windowManager = pAApplication.getSystemService("window") as WindowManager
                    TravelToastHelper.windowManager = windowManager
                    val viewInflate = LayoutInflater.from(pAApplication).inflate(R.layout.toast_travel_added, null)
                    TravelToastHelper.toastView = viewInflate
                    TravelToastHelper.bindToastText(pAApplication, viewInflate, smsTravelInfo)
                    // The swipe threshold is 30 times the density, e.g. 90 px at density 3; fresh
                    // Ref holders give each toast its own gesture state.
                    val f = pAApplication.resources.displayMetrics.density * 30.0f
                    val floatRef = Ref.FloatRef()
                    val longRef = Ref.LongRef()
                    val booleanRef = Ref.BooleanRef()
                    viewInflate.setOnTouchListener(ToastTouchListener(floatRef, longRef, booleanRef, f, viewInflate, pAApplication))
                    val layoutParams = WindowManager.LayoutParams(-1, -2, 2038, 264, -3)
                    layoutParams.gravity = 49
                    val f2 = 48.0f
                    // The top offset uses TravelCenter.application's density, falling back to 3.0
                    // when it is unavailable, so 48 becomes 144 px in that case.
                    val density = TravelCenter.application?.resources?.displayMetrics?.density ?: 3.0f
                    layoutParams.y = (f2 * density).toInt()
                    windowManager.addView(viewInflate, layoutParams)
                    // The toast starts 300 px up and fully transparent, then slides and fades in
                    // over 300 ms.
                    viewInflate.translationY = -300.0f
                    viewInflate.alpha = 0.0f
                    viewInflate.animate().translationY(0.0f).alpha(1.0f).setDuration(300L).start()
                    val runnable2 = TravelToastHelper.hideTask
                    if (runnable2 != null) {
                        TravelToastHelper.handler.removeCallbacks(runnable2)
                    }
                    TravelToastHelper.hideTask = null
                    val staticViewCleanupTask = StaticViewCleanupTask()
                    // The cleanup task is kept in hideTask so a tap, a swipe or a newer toast can
                    // cancel it before its 5-second delay ends.
                    TravelToastHelper.hideTask = staticViewCleanupTask
                    TravelToastHelper.handler.postDelayed(staticViewCleanupTask, 5000L)
                    Log.d(TravelToastHelper.TAG, "showInternal: toast shown for flight=" + smsTravelInfo.transportationNo)
                } catch (e: Exception) {
                    Log.e(TravelToastHelper.TAG, "showInternal: failed to show toast", e)
                    // On failure both fields are cleared, so later removeView calls skip the view.
                    TravelToastHelper.toastView = null
                    TravelToastHelper.windowManager = null
                }
            }
            else -> {
                val widgetContainerDelegate = context as WidgetContainerDelegate
                val appWidgetItemInfo = appWidgetInfo as AppWidgetItemInfo
                // Reuses cached options for this widget id when present, updating them in place;
                // otherwise builds new ones.
                var options = AppWidgetOptionsHelper.getOptions(appWidgetItemInfo.appWidgetId)
                val context = widgetContainerDelegate.context
                if (options == null) {
                    options = AppWidgetOptionsHelper.createOptions(context, appWidgetItemInfo)
                } else {
                    AppWidgetOptionsHelper.updateOptions(context, appWidgetItemInfo, options)
                }
                if (appWidgetItemInfo.defaultSource == 2) {
                    options.putString("miuiMinusSource", "default")
                }
                // The !! throws NullPointerException if the delegate has no AppWidgetManager.
                widgetContainerDelegate.appWidgetManager!!.updateAppWidgetOptions(appWidgetItemInfo.appWidgetId, options)
            }
        }
    }
}
