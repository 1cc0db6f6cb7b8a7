/*
 * Overrides only the view key and layout of TravelNotificationBuilder, and registers no view ids
 * itself, so any registered ids come from that superclass.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R

class TravelFocusDarkNotificationViewBuilder(title: String) :
    TravelNotificationBuilder(title) {

    override fun requireViewKey() = "miui.focus.rvNight"

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_focus_dark)
    }
}
