/*
 * Runs one of two deferred actions chosen by type: removing an item from the assistant content
 * view's stack, or reporting a shopping item deletion as a click event. The report uses the view
 * model's source id and the deleted items.
 */
package com.miui.personalassistant.core.view

import com.google.gson.Gson
import com.miui.personalassistant.widget.entity.ItemInfo
import org.json.JSONObject
import app.report.ComponentReporter
import com.miui.personalassistant.service.shopping.model.bean.Product
import shopping2.ShoppingViewModel
import shopping.track.ExposureTrack
import app.track2.TrackReporter

class ItemDispatchRunnable(
    val type: Int,
    val target: Any,
    val extra: Any?
) : Runnable {
    override fun run() {
        when (type) {
            // Type 0 needs an AssistContentView target and an ItemInfo extra.
            0 -> (target as AssistContentView).onStackRemove(extra as ItemInfo)
            else -> {
                val shoppingViewModel = target as ShoppingViewModel
                val sourceId: Int = shoppingViewModel.sourceId
                val jsonArray: ArrayList<JSONObject?> = extra as ArrayList<JSONObject?>
                // The list size is reported as the number of deleted items, so an empty list
                // reports 0.
                val reportSize: Int = jsonArray.size
                val exposureTrack: ComponentReporter = ExposureTrack(sourceId)
                exposureTrack.setComponentOriginId(sourceId)
                exposureTrack.put("删除", "click_element_type")
                exposureTrack.put(reportSize, "delete_item_quantity")
                exposureTrack.put(Gson().toJson(ComponentReporter.ProductJsonHelper.toJsonArray(extra as ArrayList<Product>)), "self_component_item_array")
                // The scene is dispatched before reportData is read, and that data is then sent as
                // a general click event.
                exposureTrack.dispatchScene(2)
                TrackReporter.trackClickGeneral(exposureTrack.reportData)
            }
        }
    }
}
