/*
 * Builds the tiny landscape view from its own light layout. It registers view IDs itself because
 * it extends the base builder directly rather than TravelNotificationBuilder. Each key is paired
 * with the resource ID of the same name.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

/**
 * 灵动胶囊 横屏内容。
 */
class TinyLandBuilder(name: String) : BaseNotificationViewBuilder(name) {

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_tiny_land_light)
    }

    /**
     * This list is identical to LandDecoBuilder's, key for key, but the two are kept separately.
     * Editing one does not change the other, so a view meant for both layouts has to be registered
     * in each.
     */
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

    override fun requireViewKey(): String {
        return "miui.focus.rv.tiny"
    }


}
