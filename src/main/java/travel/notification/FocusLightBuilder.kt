/*
 * Pairs the light focus layout with its own view key, and reuses the flight and train view IDs
 * that TravelNotificationBuilder registers.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R

class FocusLightBuilder(name: String) : TravelNotificationBuilder(name) {

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_focus_light)
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv"
    }
}
