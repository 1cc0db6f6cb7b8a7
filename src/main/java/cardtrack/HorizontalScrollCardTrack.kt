/*
 * Builds tracking events for a horizontally scrolling card container. The page type passed to the
 * constructor picks which tip is sent on exposure and on click. Factory.create reads that page
 * type from the card extension and records the card id and type. If the content is a
 * HorizontalScrollEntity, it also adds the title, the item count and the row. It then fills the
 * jump page fields with empty values and -1. Page type 1 also gets a column and an open way.
 */
package cardtrack

import android.util.Log
import app.track.CardTrackEvent
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 水平滑动容器曝光及点击埋点
 */
class HorizontalScrollCardTrack(private val pageType: Int) :
    CardTrackEvent() {

    /**
     * Only page types 1 and 6 add a tip; any other value, including -1, adds none.
     */
    override fun onExposureTrack() {
        when (pageType) {
            1 -> {
                putTip("603.3.13.1.19497")
            }
            6 -> {
                putTip("603.25.1.1.22459")
            }
        }
    }

    override fun onClickTrack() {
        when (pageType) {
            1 -> {
                putTip("603.3.13.1.19499")
            }
            6 -> {
                putTip("603.25.1.1.22460")
            }
        }
    }

    object Factory {
        @JvmStatic
        fun create(
            card: Card?,
            cardExtension: CardExtension?,
            row: Int
        ): HorizontalScrollCardTrack {
            // This becomes -1 when any link in the chain is null, so neither tip branch matches.
            val pageType: Int =
                cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
            val track = HorizontalScrollCardTrack(pageType)
            track.putCardID(card?.cardUuid)
            track.putCardType(card?.cardType ?: -1)
            val entity = card?.cardContentEntity
            if (entity is HorizontalScrollEntity) {
                track.putCardTitle(entity.title)
                track.putJumpPageID("")
                track.putJumpPageTitle("")
                track.putJumpPageType(-1)
                // A null list gives -1, which keeps it apart from an empty list, which gives 0.
                val size = entity.cardContentList?.size ?: -1
                track.putComponentQuantity(size)
                // The row is zero-based and is stored one-based, so row 0 is recorded as 1.
                track.putPickerItemRowLocation(row + 1)
                // Only page type 1 records a column, always 1, and how the page was opened.
                if (pageType == 1) {
                    track.putPickerItemColumnLocation(1)
                    val fromPage = cardExtension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
                    track.putPageOpenWay(fromPage)
                }
            } else {
                // On a mismatch the track is still returned, carrying only the card id and type.
                Log.e(
                    "HorizontalScrollCardTrack",
                    "createPickerHorizontalScrollCardTrack: Entity class type mismatch"
                )
            }
            return track
        }
    }

    /**
     * Stores the count under the "component_quantity" parameter key.
     */
    override fun putComponentQuantity(size: Int) {
        putTrackParam("component_quantity", size)
    }

    companion object {
        const val NONE = 0
    }
}
