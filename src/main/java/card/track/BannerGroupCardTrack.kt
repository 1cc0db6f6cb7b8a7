/*
 * Builds the analytics track for one banner inside a banner-group card, chosen by bannerPos. After
 * the card id and type, the factory needs a BannerGroupEntity whose content list is long enough to
 * index bannerPos. That item's expandContent supplies the title and jump-page fields, and the
 * extension's page-local info supplies the page and source-card fields. Row and column are turned
 * one-based, and bannerPos 0 or 1 picks a location label. Click and exposure each put one fixed
 * tip.
 */
package card.track

import android.util.Log
import app.track.CardTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.MiscUtils

class BannerGroupCardTrack : CardTrack() {
    companion object {
        private const val TAG = "BannerGroupCardTrack"

        /**
         * Create the tip of PickerBannerGroupCard when exposure or clicking.
         */
        @JvmStatic
        fun createPickerBannerGroupCardTrack(
            card: Card?,
            extension: CardExtension?,
            pos: Int,
            col: Int,
            bannerPos: Int
        ): BannerGroupCardTrack {
            val track = BannerGroupCardTrack()
            track.putCardID(card?.cardUuid)
            track.putCardType(card?.cardType ?: -1)

            val entity = card?.cardContentEntity
            // A mismatch returns a track holding only the card id and type, with none of the
            // banner or page fields.
            if (entity !is BannerGroupEntity) {
                Log.e(TAG, "createPickerBannerGroupCardTracker: Entity class type mismatch")
                return track
            }

            val cardContentList = entity.cardContentList
            // Guards the index below: with 2 items, bannerPos 2 returns early with only id and
            // type set. bannerPos is expected to be non-negative, because this check bounds it
            // only from above.
            if (MiscUtils.isListEmpty(cardContentList) || cardContentList!!.size <= bannerPos) {
                Log.i(TAG, "createPickerBannerGroupCardTracker: cardContentList is Empty")
                return track
            }

            // Only the banner at bannerPos is tracked, and the other items in the group are
            // ignored.
            val expandContent = cardContentList[bannerPos].expandContent
            track.putCardTitle(expandContent?.title)
            track.putJumpPageID(expandContent?.pageUuid)
            track.putJumpPageTitle("")
            track.putJumpPageType(expandContent?.pageType ?: -1)

            // Each page and source-card field is read through the same null-safe chain. Types fall
            // back to -1, while ids and titles pass null through to the track.
            val pageType = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
            track.putPageType(pageType)

            val pageId = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageId
            track.putPageID(pageId)

            val pageTitle = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageTitle
            track.putPageTitle(pageTitle)

            val sourceCardType = extension?.pageLocal?.getPageLocalInfo()?.sourceCard?.cardType ?: -1
            track.putSourceCardType(sourceCardType)

            val sourceCardId = extension?.pageLocal?.getPageLocalInfo()?.sourceCard?.cardUuid
            track.putSourceCardID(sourceCardId)

            val sourceCardTitle = extension?.pageLocal?.getPageLocalInfo()?.sourceCard?.cardTitle
            track.putSourceCardTitle(sourceCardTitle)

            val pageOpenWay = extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
            track.putPageOpenWay(pageOpenWay)

            // With pos 0 and col 2, the location is recorded as row 1, column 3.
            track.putPickerItemLocation(pos + 1, col + 1)

            var location = ""
            // Any bannerPos other than 0 or 1 keeps the initial value of location.
            if (bannerPos == 0) {
                location = "上"
            } else if (bannerPos == 1) {
                location = "下"
            }

            track.putTrackParam("banner_location", location)

            return track
        }
    }

    override fun onClickTrack() {
        putTip("603.3.18.1.24815")
    }

    override fun onExposureTrack() {
        putTip("603.3.18.1.24814")
    }
}
