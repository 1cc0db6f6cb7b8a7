/*
 * Pairs the dark focus layout with the island-expand key. It shares both the layout and the
 * inherited view IDs with FullAodFocusBuilder and differs only in the key.
 */
package travel.notification

import android.widget.RemoteViews
import com.miui.personalassistant.R

class IslandExpandFocusBuilder(name: String) : TravelNotificationBuilder(name) {

    override fun buildNotificationRemoteViews(): RemoteViews {
        return RemoteViews(packageName, R.layout.pa_notification_travel_focus_dark)
    }

    override fun requireViewKey(): String {
        return "miui.focus.rv.island.expand"
    }
}
