/*
 * Builds the analytics track for a horizontal-scroll card, whose tips depend on the page type
 * fixed at construction. The factory reads the page type from the extension, using -1 when it is
 * absent, and builds the track with it before filling in the id and type. When the entity is a
 * HorizontalScrollEntity, it also adds the title, fixed jump-page values, the component count and
 * the row. Column and page-open way are added only for page type 1. Click and exposure map page
 * types 1 and 6 to their own tips.
 */
package card.track

import android.util.Log
import app.track.CardTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Picker Horizontal Scroll Card track.
 */
class HorizontalScrollCardTrack(@JvmField val mPageType: Int) : CardTrack() {
    companion object {
        const val defaultType = 0
    }

    override fun onClickTrack() {
        // Page types other than 1 and 6, including the -1 fallback, record no click tip.
        when (mPageType) {
            1 -> putTip("603.3.13.1.19499")
            6 -> putTip("603.25.1.1.22460")
        }
    }

    override fun onExposureTrack() {
        // As with clicks, any page type but 1 or 6 records no exposure tip.
        when (mPageType) {
            1 -> putTip("603.3.13.1.19497")
            6 -> putTip("603.25.1.1.22459")
        }
    }

    /**
     * Stores the count under its own "component_quantity" key.
     */
    override fun putComponentQuantity(componentQuantity: Int) {
        putTrackParam("component_quantity", componentQuantity)
    }

    object HorizontalScrollCardTrackFactory {
        private const val TAG = "HorizontalScrollCardTrack"

        /**
         * Create the tip of a HorizontalScrollCard.
         */
        @JvmStatic
        fun createPickerHorizontalScrollCardTrack(
            card: Card?,
            extension: CardExtension?,
            pos: Int
        ): HorizontalScrollCardTrack {
            // Read before construction, because the constructor takes it and tip selection depends
            // on it for the life of the track.
            val pageType = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
            val track = HorizontalScrollCardTrack(pageType)
            track.putCardID(card?.cardUuid)
            track.putCardType(card?.cardType ?: -1)

            val entity = card?.cardContentEntity
            if (entity !is HorizontalScrollEntity) {
                Log.e(TAG, "createPickerHorizontalScrollCardTrack: Entity class type mismatch")
                return track
            }

            track.putCardTitle(entity.title)
            track.putJumpPageID("")
            track.putJumpPageTitle("")
            // -1 marks that this card has no jump-page type.
            track.putJumpPageType(-1)

            // Extend 'component_quantity' key.
            val contentList = entity.cardContentList
            // Five content items give 5; a null list gives -1.
            track.putComponentQuantity(contentList?.size ?: -1)

            // Set row location.
            track.putPickerItemRowLocation(pos + 1)

            // For page type 6, or any other type, only the row is recorded, and the column and
            // page-open way stay unset.
            if (pageType == 1) {
                // Set column location of 1.
                track.putPickerItemColumnLocation(1)

                // Set page open way.
                val pageOpenWay = extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
                track.putPageOpenWay(pageOpenWay)
            }

            return track
        }
    }
}
