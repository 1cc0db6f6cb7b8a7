/*
 * Builds the rear-screen travel notification: requireViewKey gives its key,
 * buildNotificationRemoteViews builds the pa_notification_travel_back_screen layout from this
 * app's package, and onRegisterViewIDs pairs string names with view ids in it. The class is open,
 * but both layout methods are final, so a subclass can change only the view key and always shares
 * this layout and id set.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

/**
 * 背屏
 */
open class TravelBackScreenNotificationViewBuilder(title: String) :
    BaseNotificationViewBuilder(title) {

    /**
     * Subclasses may override this key, and it is the only member left open to them.
     */
    override fun requireViewKey() = "miui.rear.rv"

    /**
     * Final, so every subclass shows exactly this layout and the ids registered below always refer
     * to it.
     */
    final override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_back_screen)
    }

    final override fun onRegisterViewIDs() {
        registerRemoteViewId("railway_train_info_layout", R.id.railway_train_info_layout)
        registerRemoteViewId("railway_number_and_time", R.id.railway_number_and_time)
        registerRemoteViewId("railway_boarding_service", R.id.railway_boarding_service)

        registerRemoteViewId("railway_large_title", R.id.railway_large_title)
        registerRemoteViewId("railway_large_info", R.id.railway_large_info)
        registerRemoteViewId("railway_seat_title", R.id.railway_seat_title)
        registerRemoteViewId("railway_seat_info", R.id.railway_seat_info)

        //卡片信息
        registerRemoteViewId("tv_type_icon_info", R.id.tv_type_icon_info)
        registerRemoteViewId("layout_flight_status", R.id.layout_flight_status)
        registerRemoteViewId("tv_info_train", R.id.tv_info_train)
        // Ids with a _train suffix are registered beside unsuffixed counterparts such as
        // dept_layout and dept_layout_train, so both variants are paired separately and each needs
        // its own name.
        registerRemoteViewId("dept_layout_train", R.id.dept_layout_train)
        registerRemoteViewId("tv_dept_plan_time_train", R.id.tv_dept_plan_time_train)
        registerRemoteViewId("tv_dept_station_train", R.id.tv_dept_station_train)
        registerRemoteViewId("iv_arrow_train", R.id.iv_arrow_train)

        registerRemoteViewId("arrival_layout_train", R.id.arrival_layout_train)
        // This name is camelCase while its id is snake_case, so a lookup must use the exact string
        // tvArrivalPlanTimeTrain rather than the id's name.
        registerRemoteViewId("tvArrivalPlanTimeTrain", R.id.tv_arrival_plan_time_train)
        registerRemoteViewId("tv_arrival_station_train", R.id.tv_arrival_station_train)

        // root_layout, iv_logo, tv_status and tv_info reuse names that the other travel builders
        // in this package also register.
        registerRemoteViewId("root_layout", R.id.root_layout)
        registerRemoteViewId("iv_logo", R.id.iv_logo)
        registerRemoteViewId("tv_travel_no", R.id.tv_travel_no)
        registerRemoteViewId("iv_travel_title_status", R.id.iv_travel_title_status)
        registerRemoteViewId("tv_flight_icon_spacer", R.id.tv_flight_icon_spacer)
        registerRemoteViewId("iv_travel_type", R.id.iv_travel_type)
        registerRemoteViewId("iv_travel_number", R.id.iv_travel_number)
        registerRemoteViewId("iv_travel_status_icon", R.id.iv_travel_status_icon)
        registerRemoteViewId("iv_travel_status_number", R.id.iv_travel_status_number)
        // The four delay entries sit between the header entries and the departure entries.
        registerRemoteViewId("tv_delay_info", R.id.tv_delay_info)
        registerRemoteViewId("tv_delay_dept_plan_time", R.id.tv_delay_dept_plan_time)
        registerRemoteViewId("tv_delay_info_text", R.id.tv_delay_info_text)
        registerRemoteViewId("tv_delay_arrival_time", R.id.tv_delay_arrival_time)

        registerRemoteViewId("dept_layout", R.id.dept_layout)
        registerRemoteViewId("tv_dept_plan_time", R.id.tv_dept_plan_time)
        registerRemoteViewId("tv_dept_station", R.id.tv_dept_station)
        registerRemoteViewId("iv_arrow", R.id.iv_arrow)
        registerRemoteViewId("arrival_layout", R.id.arrival_layout)

        registerRemoteViewId("tv_arrival_plan_time", R.id.tv_arrival_plan_time)
        registerRemoteViewId("tv_arrival_station", R.id.tv_arrival_station)
        registerRemoteViewId("tv_status_info", R.id.tv_status_info)
        registerRemoteViewId("tv_status", R.id.tv_status)
        registerRemoteViewId("tv_status_delay", R.id.tv_status_delay)
        registerRemoteViewId("tv_status_number_time", R.id.tv_status_number_time)
        registerRemoteViewId("tv_icon", R.id.tv_icon)
        registerRemoteViewId("tv_info", R.id.tv_info)

    }
}
