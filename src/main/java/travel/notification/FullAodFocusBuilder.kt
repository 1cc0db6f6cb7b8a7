/*
 * Pairs the dark focus layout with the full-AOD key. IslandExpandFocusBuilder inflates the same
 * layout, so only the key tells the two apart.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R

class FullAodFocusBuilder(name: String) : TravelNotificationBuilder(name) {

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_focus_dark)
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.fullAod"
    }
}
