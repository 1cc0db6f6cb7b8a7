/*
 * Builds the status bar view from a light layout and registers only two of its views, a name text
 * and an info text, each under a key matching its resource name.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.notification.BaseNotificationViewBuilder

class StatusBarBuilder(name: String) : BaseNotificationViewBuilder(name) {

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_status_bar_light)
    }

    override fun onRegisterViewIDs() {
        registerRemoteViewId("tv_name", R.id.tv_name)
        registerRemoteViewId("tv_info", R.id.tv_info)
    }


    override fun requireViewKey(): String {
        return "miui.focus.rvBar"
    }


}
