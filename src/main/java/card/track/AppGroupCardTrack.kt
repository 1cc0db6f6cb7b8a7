/*
 * Builds the analytics track for an app-group card in the picker. The factory's create fills a new
 * track with the card id, type and a fixed title, and only when the card's content entity is an
 * AppGroupEntity does it add the app count, a one-based item location and the page-open way.
 * onClickTrack and onExposureTrack each put one fixed tip into the track, and CardTrack decides
 * what is done with it.
 */
package card.track

import android.util.Log
import app.track.CardTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Picker app group card track.
 */
class AppGroupCardTrack : CardTrack() {
    companion object {
        const val defaultIndex = 0
    }

    override fun onClickTrack() {
        putTip("603.3.6.1.19428")
    }

    override fun onExposureTrack() {
        putTip("603.3.6.1.14918")
    }

    object AppGroupCardTrackFactory {
        private const val TAG = "AppGroupCardTrack"

        /**
         * Create the tip of a AppGroupCard.
         */
        @JvmStatic
        fun create(
            card: Card?,
            extension: CardExtension?,
            pos: Int
        ): AppGroupCardTrack {
            val track = AppGroupCardTrack()
            track.putCardID(card?.cardUuid)
            // A null card, or a card with no type, is recorded as type -1.
            track.putCardType(card?.cardType ?: -1)
            track.putCardTitle("支持小部件应用")

            val entity = card?.cardContentEntity
            // On a mismatch or a null card, the track returned carries only the id, type and title
            // set above.
            if (entity !is AppGroupEntity) {
                Log.e(TAG, "createPickerAppGroupCardTrack: Entity class type mismatch")
                return track
            }

            val contentEntities = entity.cardContentList
            // Three content entries give 3; a null list gives -1.
            track.putTrackParam("app_quantity", contentEntities?.size ?: -1)

            // Default column is 1.
            track.putPickerItemLocation(pos + 1, 1)

            // Set page open way.
            val pageOpenWay = extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
            track.putPageOpenWay(pageOpenWay)

            return track
        }
    }
}
