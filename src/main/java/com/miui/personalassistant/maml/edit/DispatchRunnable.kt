/*
 * Bundles several unrelated deferred actions into one Runnable, choosing the action by the integer
 * type and casting the untyped first and second arguments to whatever that branch needs. Type 0
 * passes an item to FenriLiaFragment.finishWithItemInfo. Type 1 turns an intent list from a Bundle
 * into a service card and broadcasts it as JSON. Type 2 tags a download card view, and type 3
 * dispatches limit callbacks. Any other type removes a widget from a sync listener's pending state
 * and then syncs it. The caller must match argument types to the type, because a mismatch surfaces
 * as a ClassCastException only when run() executes.
 */
package com.miui.personalassistant.maml.edit

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.miui.personalassistant.service.servicedelivery.ServiceDeliverSystemProvider
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.widget.download.NeedDownloadCardView
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import widget.sync.WidgetSyncHelper
import widget.sync.WidgetSyncListener

class DispatchRunnable(private val type: Int, private val first: Any?, private val second: Any?) :
    Runnable {


    override fun run() {
        when (type) {
            0 -> {
                val fragment = second as FenriLiaFragment
                FenriLiaFragment.finishWithItemInfo(
                    (first as MaMlItemInfo),
                    fragment
                )
            }
            1 -> {
                val provider = second as ServiceDeliverSystemProvider
                // first may be null, and a null Bundle or a missing key leaves intentArray null,
                // so the branch does nothing at all.
                val bundle = first as Bundle?
                val intentArray = bundle?.getString(
                    provider.intentListKey
                )
                if (intentArray != null) {
                    val cardWithRealTime = ServiceDeliveryDataProcessor.getInstance()
                        .getServiceCardWithLocalDirectRefresh(intentArray)
                    // Only code 0 counts as success; any other code is logged with its message and
                    // nothing is broadcast.
                    if (cardWithRealTime.code == 0) {
                        // The try covers both JSON serialization and sending, so a failure in
                        // either is logged instead of escaping run().
                        try {
                            DebugLog.d("ServiceDeliverSystemProvider", "intent to service card success")
                            val json: String = Gson().toJson(cardWithRealTime.serviceDelivery)
                            val intent =
                                Intent("com.miui.servicedelivery.updateDataSet")
                            intent.putExtra("deliveryEntity", json)
                            // With no provider context the ?. call skips the broadcast without any
                            // log.
                            provider.context?.sendBroadcast(intent)
                        } catch (e: Exception) {
                            Log.e(
                                "ServiceDeliverSystemProvider",
                                "LOCAL_DIRECT_REFRESH",
                                e
                            )
                        }
                    } else {
                        Log.e(
                            "ServiceDeliverSystemProvider",
                            "LOCAL_DIRECT_REFRESH error code:" + cardWithRealTime.code + " msg:" + cardWithRealTime.message
                        )
                    }
                }
            }
            2 -> {
                (first as NeedDownloadCardView).tag = second as ItemInfo
            }
            3 -> {
                (first as CountLimitStrategy).dispatchCallbacks(second as LimitResult)
            }
            else -> {
                val view = first as View
                // A view whose tag is not an ItemInfo ends the run here, before the listener or
                // sync is touched.
                val itemInfo = view.tag as? ItemInfo ?: return
                val listener = second as WidgetSyncListener
                // A positive origin id wins over the widget id: originWidgetId 12 with widgetId 30
                // clears key 12, while originWidgetId 0 with widgetId 30 clears key 30.
                val originWidgetId =
                    if (itemInfo.originWidgetId > 0) itemInfo.originWidgetId else itemInfo.widgetId
                // Both collections are keyed by the same id, so the entry is dropped from each
                // before the sync call.
                listener.pendingWidgetIds.remove(originWidgetId)
                listener.widgetItems.remove(originWidgetId)
                WidgetSyncHelper.syncInfo(itemInfo, 6)
            }
        }
    }
}
