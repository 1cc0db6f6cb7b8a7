package picker.track2

import app.track.BaseTrackEvent
import com.google.gson.JsonArray

/**
 * Track of the image-text page (page type 10): "click" and "expose" write that page's tips.
 */
class ImageTextPageTrack : PageTrack(10) {

    /** Runs the hook of [action] ("click" or "expose"); any other action writes no tip. */
    fun forAction(action: String?): ImageTextPageTrack {
        when (action) {
            "click" -> setTrackAction(BaseTrackEvent.TACK_CLICK)
            "expose" -> setTrackAction(BaseTrackEvent.TACK_EXPOSURE)
        }
        return this
    }

    companion object {
        @JvmStatic
        fun create(action: String?): ImageTextPageTrack = ImageTextPageTrack().forAction(action)

        /**
         * A share-panel event: [itemArray] lists the shown items (expose), [itemLocation] and
         * [itemName] name the clicked one (click). Null arguments leave their keys out.
         */
        @JvmStatic
        fun buildTrackInfo(action: String?, itemArray: JsonArray?, itemLocation: Int?, itemName: String?): ImageTextPageTrack {
            val track = create(action)
            if (itemArray != null) {
                track.putItemArray(itemArray.toString())
            }
            if (itemLocation != null || itemName != null) {
                track.putItemLocation(itemLocation, itemName)
            }
            return track
        }
    }
}
