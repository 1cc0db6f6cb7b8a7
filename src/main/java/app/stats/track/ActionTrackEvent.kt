/*
 * Factory for action track events that chooses a tip by action. There are separate tips for
 * item-level and plain expose and click events.
 */
package app.stats.track

import com.google.gson.JsonArray

class ActionTrackEvent : TrackEvent() {
    companion object {
        @JvmStatic
        fun forItemAction(
            action: String,
            itemArray: JsonArray?,
            itemLocation: Int?,
            itemName: String?
        ): ActionTrackEvent {
            // An item expose carries the item array as a string, and an item click carries
            // location and name. Any other action yields an event with nothing set here.
            return ActionTrackEvent().apply {
                when (action) {
                    "expose" -> {
                        putTip("603.21.9.1.25832")
                        putItemArray(itemArray.toString())
                    }
                    "click" -> {
                        putTip("603.21.9.1.25833")
                        putItemLocation(itemLocation, itemName)
                    }
                    else -> {}
                }
            }
        }

        @JvmStatic
        fun forAction(
            action: String
        ): ActionTrackEvent {
            return ActionTrackEvent().apply {
                when (action) {
                    "expose" -> putTip("603.21.8.1.25782")
                    "click" -> putTip("603.21.8.1.25783")
                    else -> {}
                }
            }
        }
    }
}
