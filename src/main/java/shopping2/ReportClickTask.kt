/*
 * Runs on TaskExecutor after a confirmed channel update. It reads the view model's items and
 * sourceId, builds a PromoCardOne report and passes its data to TrackReporter.
 */
package shopping2

import promo.PromoCardOne
import app.track2.TrackReporter
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem

// Reports a channel toggle together with the resulting on/off state of the first three channels.
internal class ReportClickTask(
    private val viewModel: ShoppingViewModel,
    private val position: Int
) : Runnable {

    override fun run() {
        viewModel.run {
            // position is an index into items, one above the option index, so position 2 reads
            // optionNames[1].
            val opt = position - 1
            // Needs at least three ShoppingAppItem entries in items, read in order, or the
            // indexing below throws.
            val shoppingList = items.filterIsInstance<ShoppingAppItem>()
            val componentReporter = PromoCardOne(sourceId)
            componentReporter.run {
                setComponentOriginId(sourceId)
                put(
                    PromoCardOne.optionNames[opt],
                    "click_element_type"
                )
                put(
                    if (shoppingList[0].enable) "开" else "关",
                    "after_click_status_jingdong"
                )
                put(
                    if (shoppingList[1].enable) "开" else "关",
                    "after_click_status_taobao"
                )
                put(
                    if (shoppingList[2].enable) "开" else "关",
                    "after_click_status_pdd"
                )
                dispatchScene(2)
            }
            TrackReporter.trackClickGeneral(componentReporter.reportData)
        }
    }
}
