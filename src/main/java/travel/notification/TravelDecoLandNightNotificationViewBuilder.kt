/*
 * Pairs the miui.focus.rv.deco.land.night view key with the pa_notification_travel_deco_land_dark
 * layout and registers fourteen named views in it. Its name set is the same as the tiny-land night
 * builder's, and the two differ only in key and layout. When you add or rename a view, keep both
 * lists in step, so code that sets these names works the same on either layout.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

class TravelDecoLandNightNotificationViewBuilder(title: String) :
    BaseNotificationViewBuilder(title) {

    override fun requireViewKey() = "miui.focus.rv.deco.land.night"

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_deco_land_dark)
    }

    override fun onRegisterViewIDs() {
        registerRemoteViewId("root_layout", R.id.root_layout)
        registerRemoteViewId("iv_logo", R.id.iv_logo)
        registerRemoteViewId("tv_travel_no", R.id.tv_travel_no)
        registerRemoteViewId("tv_status_divider", R.id.tv_status_divider)
        registerRemoteViewId("tv_status", R.id.tv_status)
        registerRemoteViewId("tv_status_divider_sec", R.id.tv_status_divider_sec)
        registerRemoteViewId("tv_trip_delay", R.id.tv_trip_delay)

        registerRemoteViewId("tv_dept_time", R.id.tv_dept_time)
        registerRemoteViewId("iv_travel_type", R.id.iv_travel_type)
        registerRemoteViewId("tv_arrival_time", R.id.tv_arrival_time)
        registerRemoteViewId("iv_divider", R.id.iv_divider)
        registerRemoteViewId("layout_status_info", R.id.layout_status_info)

        registerRemoteViewId("tv_info", R.id.tv_info)
        registerRemoteViewId("tv_info_sec", R.id.tv_info_sec)
    }
}
