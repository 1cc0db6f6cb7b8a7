/*
 * Pairs the miui.focus.rv.deco.port.night view key with the pa_notification_travel_deco_port_dark
 * layout and registers fifteen named views. Unlike the land deco builder, it has no status
 * dividers and no iv_travel_type. In their place it registers dept_layout and arrival_layout
 * together with tv_take_off and tv_landing.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

class TravelDecoPortNightNotificationViewBuilder(title: String) :
    BaseNotificationViewBuilder(title) {

    override fun requireViewKey() = "miui.focus.rv.deco.port.night"

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_deco_port_dark)
    }

    override fun onRegisterViewIDs() {
        registerRemoteViewId("root_layout", R.id.root_layout)
        registerRemoteViewId("iv_logo", R.id.iv_logo)
        registerRemoteViewId("tv_status", R.id.tv_status)
        registerRemoteViewId("tv_trip_delay", R.id.tv_trip_delay)
        registerRemoteViewId("tv_travel_no", R.id.tv_travel_no)

        // Departure and arrival each get a layout entry plus text entries, so the group and its
        // texts can be addressed separately by name.
        registerRemoteViewId("dept_layout", R.id.dept_layout)
        registerRemoteViewId("tv_dept_time", R.id.tv_dept_time)
        registerRemoteViewId("tv_take_off", R.id.tv_take_off)
        registerRemoteViewId("arrival_layout", R.id.arrival_layout)

        registerRemoteViewId("tv_arrival_time", R.id.tv_arrival_time)
        registerRemoteViewId("tv_landing", R.id.tv_landing)
        registerRemoteViewId("iv_divider", R.id.iv_divider)
        registerRemoteViewId("layout_status_info", R.id.layout_status_info)

        registerRemoteViewId("tv_info", R.id.tv_info)
        registerRemoteViewId("tv_info_sec", R.id.tv_info_sec)
    }
}
