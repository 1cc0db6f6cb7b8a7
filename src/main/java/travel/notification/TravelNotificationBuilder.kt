/*
 * Base for the focus builders. It fixes one view-ID registration that every subclass inherits
 * unchanged, while the subclasses supply only a layout and a view key. The registered set holds a
 * flight group and a train group, each under its own root layout key, so the same key set is
 * available whichever subclass layout is inflated.
 */
package travel.notification

import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

abstract class TravelNotificationBuilder(name: String) : BaseNotificationViewBuilder(name) {

    /**
     * 注册远端视图使用的资源id
     */
    final override fun onRegisterViewIDs() {
        // Because this override is final, subclasses cannot add or drop keys. A new view for any
        // focus layout must be registered here, and it then applies to every subclass.
        registerRemoteViewId("root_layout", R.id.root_layout)
        registerRemoteViewId("root_layout_flight", R.id.root_layout_flight)

        registerRemoteViewId("tv_status", R.id.tv_status)
        registerRemoteViewId("tv_status_divider", R.id.tv_status_divider)
        registerRemoteViewId("tv_status_sec", R.id.tv_status_sec)
        registerRemoteViewId("tv_status_divider_sec", R.id.tv_status_divider_sec)
        registerRemoteViewId("tv_trip_delay", R.id.tv_trip_delay)
        registerRemoteViewId("tv_dept_time", R.id.tv_dept_time)
        registerRemoteViewId("tv_dept_plan_time", R.id.tv_dept_plan_time)
        registerRemoteViewId("tv_dept_station", R.id.tv_dept_station)
        registerRemoteViewId("iv_travel_type", R.id.iv_travel_type)
        registerRemoteViewId("tv_travel_no", R.id.tv_travel_no)
        registerRemoteViewId("tv_arrival_time", R.id.tv_arrival_time)
        registerRemoteViewId("tv_arrival_station", R.id.tv_arrival_station)
        registerRemoteViewId("tv_arrival_plan_time", R.id.tv_arrival_plan_time)
        registerRemoteViewId("dept_layout", R.id.dept_layout)
        registerRemoteViewId("arrival_layout", R.id.arrival_layout)
        registerRemoteViewId("iv_divider", R.id.iv_divider)
        registerRemoteViewId("layout_status_info", R.id.layout_status_info)
        registerRemoteViewId("layout_info", R.id.layout_info)
        registerRemoteViewId("tv_info_value", R.id.tv_info_value)
        registerRemoteViewId("tv_info_name", R.id.tv_info_name)
        // This ID resolves against a separate widget library's R class rather than the app's, so
        // the spacer view comes from that library's resources.
        registerRemoteViewId("spacer", com.miui.miuiwidget.R.id.spacer)
        registerRemoteViewId("layout_info_sec", R.id.layout_info_sec)
        registerRemoteViewId("tv_info_value_sec", R.id.tv_info_value_sec)
        registerRemoteViewId("tv_info_name_sec", R.id.tv_info_name_sec)
        // This is the one entry where the key and the resource name differ: the key is
        // layout_right_container, but the ID is right_container.
        registerRemoteViewId("layout_right_container", R.id.right_container)
        registerRemoteViewId("tv_action", R.id.tv_action)
        registerRemoteViewId("tv_auth", R.id.tv_auth)

        // train
        registerRemoteViewId("root_layout_train", R.id.root_layout_train)
        // Train keys mirror the flight ones with a _train suffix. They add train-only fields such
        // as the travel date, seat number, a cp name and value pair, and a travel tip.
        registerRemoteViewId("iv_logo_train", R.id.iv_logo_train)
        registerRemoteViewId("tv_travel_no_train", R.id.tv_travel_no_train)
        registerRemoteViewId("tv_status_divider_train", R.id.tv_status_divider_train)
        registerRemoteViewId("tv_status_train", R.id.tv_status_train)
        registerRemoteViewId("tv_action_train", R.id.tv_action_train)
        registerRemoteViewId("tv_dept_station_train", R.id.tv_dept_station_train)
        registerRemoteViewId("tv_arrival_station_train", R.id.tv_arrival_station_train)
        registerRemoteViewId("iv_travel_type_train", R.id.iv_travel_type_train)
        registerRemoteViewId("tv_dept_time_train", R.id.tv_dept_time_train)
        registerRemoteViewId("tv_arrival_time_train", R.id.tv_arrival_time_train)
        registerRemoteViewId("tv_travel_date_train", R.id.tv_travel_date_train)
        registerRemoteViewId("iv_divider_train", R.id.iv_divider_train)
        registerRemoteViewId("layout_status_info_train", R.id.layout_status_info_train)
        registerRemoteViewId("tv_cp_name_train", R.id.tv_cp_name_train)
        registerRemoteViewId("tv_cp_value_train", R.id.tv_cp_value_train)
        registerRemoteViewId("tv_seat_num_train", R.id.tv_seat_num_train)
        registerRemoteViewId("layout_travel_tip_train", R.id.layout_travel_tip_train)
        registerRemoteViewId("tv_travel_tip_train", R.id.tv_travel_tip_train)
    }

}
