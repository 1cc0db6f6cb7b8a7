/*
 * Runs one of six deferred actions chosen by type. The actions are logging a cancel action,
 * resuming a picker's MAML view, deleting widget id records, requesting an AI permission,
 * refreshing recent travel data, or popping a fragment back stack. Each branch casts target to the
 * type it needs, and any type above 4 falls to the back stack pop.
 */
package com.miui.personalassistant.core.view

import android.util.Log
import com.miui.launcher.overlay.server.pane.StringLogUtils
import com.miui.miuiwidget.servicedelivery.database.WidgetIdRecordRepository
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.fragment.business.PickerEmptyFragment
import com.miui.personalassistant.service.servicedelivery.DeliveryWidgetDelegate
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.TravelCardController
import com.miui.personalassistant.travelservice.util.AiCheckHelper
import com.norsabex.flightsdk.external.UmeCenter

class MultiDispatchRunnable(
    val target: Any,
    val type: Int
) : Runnable {

    /**
     * This constructor fixes type 2, so the id list becomes the target for record deletion.
     */
    constructor(ids: List<*>, delegate: DeliveryWidgetDelegate) : this(ids, 2)

    override fun run() {
        when (type) {
            0 -> (target as AssistContentView).logCancelCTA()
            1 -> PickerItemContainer.resumeMaMlView(target as PickerItemContainer)
            2 -> {
                val recordRepository = WidgetIdRecordRepository.getInstance(PAApplication.instance)
                // Ids are deleted one by one, and a failed delete is logged without stopping the
                // rest.
                for (wid in target as List<*>) {
                    // Each element must be a Number; any other element throws outside the try.
                    val widgetId = (wid as Number).toInt()
                    try {
                        recordRepository.deleteRecord(widgetId)
                    } catch (e: Throwable) {
                        Log.e("DeliveryWidgetDelegate", "delete widget record failed: $widgetId", e)
                    }
                }
            }
            3 -> (target as TravelCardController).let {
                val code: Int = AiCheckHelper.requestPermission(it.context, AiCheckHelper.openCapabilityUri, 3007)
                StringLogUtils.logInt(code, "request ai permission result code = ", "TravelCardController")
                // The refresh flag is set whatever result code the permission request returns.
                TravelCenter.needRefresh.set(true)
            }
            4 -> (target as UmeCenter).refreshRecentTravelData()
            else -> (target as PickerEmptyFragment).getFragmentNavigator()?.onBackStackPop(1001)
        }
    }
}
