/*
 * Wraps one of four deferred UI tasks in a Runnable, chosen by the action code passed with an
 * untyped target. Code 0 resets a view's layout animation state. Code 1 reports that a shopping
 * product page was exposed. Code 2 requests the AI permission for a travel card and marks a
 * refresh as pending. Every other code fires the web loading timeout listener. The target must be
 * the type that its code expects, or the cast in run() throws.
 */
package com.miui.miuiwidget.servicedelivery.view

import app.track2.AnalyticsTracker
import android.view.View
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.personalassistant.service.zalneza.web.WebViewLoadingView
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.TravelCardController
import com.miui.personalassistant.travelservice.util.TravelUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.WidgetTypeUtils
import app.report.SceneReporter
import shopping.track.ClickTrack

class ServiceDeliveryActionRunnable(val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                ServiceDeliveryLayoutAnimation.resetViewStatus(target as View)
            }
            1 -> {
                val fragment = target as ShoppingProductFragment
                val pageSource = fragment.getShoppingViewModel().sourceId
                // sourceId is mapped to a widget type, and that type is the key looked up in
                // SceneReporter.PAGE_NAMES. A key missing from the map leaves openSource null.
                val shoppingProductPageOpenWay = WidgetTypeUtils.getWidgetType(fragment.getShoppingViewModel().sourceId)
                val params = SceneReporter.PAGE_NAMES as Map<*, *>
                val openSource = params.get(shoppingProductPageOpenWay)
                val shoppingCardV2 = ClickTrack(pageSource)
                shoppingCardV2.setComponentOriginId(pageSource)
                shoppingCardV2.put(openSource, "whole_shopping_open_way")
                // dispatchScene(1) runs before reportData is read, and reportData is what gets
                // logged and sent as the exposure.
                shoppingCardV2.dispatchScene(1)
                val map = if (null != shoppingCardV2.reportData) shoppingCardV2.reportData else null
                DebugLog.logDebug(
                    "ShoppingTracker",
                    "trackShoppingProductPageExpose: params --> $map"
                )
                AnalyticsTracker.trackExposeCommon(map)
            }
            2 -> {
                val context = (target as TravelCardController).context

                val requestCode = 3007
                val result = TravelUtils.requestAiPermission(
                    context,
                    TravelUtils.AI_PERMISSION_URI,
                    requestCode
                )
                // The result code is only logged. pendingRefresh is set to true whatever result
                // came back.
                OverlayLogger.logValue(result, "request ai permission result code = ", "TravelCardController")
                TravelCenter.pendingRefresh.set(true)

            }
            else -> {
                (target as WebViewLoadingView).timeOutListener?.onLoadTimeOut()
            }
        }
    }

}
