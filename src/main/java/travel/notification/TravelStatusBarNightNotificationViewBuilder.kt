/*
 * Pairs the miui.focus.rvBarNight key with the pa_notification_travel_status_bar_dark layout and
 * registers just tv_name and tv_info, the smallest name set among these travel builders.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

class TravelStatusBarNightNotificationViewBuilder(title: String) :
    BaseNotificationViewBuilder(title) {

    override fun requireViewKey() = "miui.focus.rvBarNight"

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_status_bar_dark)
    }

    override fun onRegisterViewIDs() {
        registerRemoteViewId("tv_name", R.id.tv_name)
        registerRemoteViewId("tv_info", R.id.tv_info)
    }

}
