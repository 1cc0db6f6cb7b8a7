/*
 * Supplies the miui.focus.rvAod view key and a RemoteViews built from the
 * pa_notification_travel_aod layout in this app's package. onRegisterViewIDs pairs six string
 * names with the matching ids in that layout, so each name resolves to one view of this layout.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

class TravelAodNotificationViewBuilder(title: String) : BaseNotificationViewBuilder(title) {

    override fun requireViewKey() = "miui.focus.rvAod"

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(
            packageName, R.layout.pa_notification_travel_aod
        )
    }

    override fun onRegisterViewIDs() {
        registerRemoteViewId("root_layout", R.id.root_layout)
        registerRemoteViewId("tv_status", R.id.tv_status)
        registerRemoteViewId("iv_logo", R.id.iv_logo)
        registerRemoteViewId("tv_name", R.id.tv_name)
        registerRemoteViewId("tv_info", R.id.tv_info)
        registerRemoteViewId("layout_status_info", R.id.layout_status_info)
    }
}
