/*
 * Builds the track for an app entry in a picker list by reusing AppItemTrack's app binding and
 * then adding page open way, item location and app quantity. It overrides the tip codes, and its
 * click also tags the clicked element as an app.
 */
package picker.track

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData

class AppListItemTrack : AppItemTrack() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    object AppListItemTrackFactory {
        @JvmStatic
        fun createAppListItemTrack(
            data: PickerListAppData,
            taskLocation: Int,
            cardExtension: CardExtension?,
            quantity: Int
        ): AppListItemTrack {
            val track = AppListItemTrack()
            track.bindAppData(data, taskLocation)
            // Uses -1 when the extension or any link of its page-local chain is null.
            val openWay = cardExtension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
            track.putPageOpenWay(openWay)
            // The first coordinate is quantity shifted by one and the second is always 1: quantity
            // 4 gives (5, 1).
            track.putPickerItemLocation(quantity + 1, DEFAULT_INDEX + 1)
            track.putTrackParam("app_quantity", data.appWidgetAmount)
            return track
        }
    }

    override fun onExposureTrack() {
        putTip("603.3.21.1.60754")
    }

    override fun onClickTrack() {
        putTip("603.3.21.1.60755")
        // Added after the tip, so only click events carry the element type.
        putTrackParam("click_element_type", "app")
    }
}
