/*
 * Tracking event for a small banner card, whose exposure and click tips are fixed whatever the
 * page. create records the card id and type. If the content is a SmallBannerEntity, it takes the
 * jump target from the first content item's expandContent. It also takes the page and source card
 * fields from the page-local info, then adds a one-based grid position and the open way. Missing
 * values become null for ids and titles and -1 for types and the open way.
 */
package cardtrack

import android.util.Log
import app.track.CardTrackEvent
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 小banner卡片
 */
class SmallBannerCardTrack : CardTrackEvent() {

    override fun onExposureTrack() {
        putTip("603.21.5.1.19515")
    }

    override fun onClickTrack() {
        putTip("603.21.5.1.19516")
    }

    companion object {
        @JvmStatic
        fun create(
            row: Int,
            column: Int,
            card: Card?,
            cardExtension: CardExtension?
        ): SmallBannerCardTrack {
            val track = SmallBannerCardTrack()
            track.putCardID(card?.cardUuid)
            track.putCardType(card?.cardType ?: -1)
            val lastFillerEntity = card?.cardContentEntity
            if (lastFillerEntity is SmallBannerEntity) {
                // getOrNull(0) gives null for an empty or null list, which leaves the jump ID null
                // and the jump type -1.
                val cardExpandContent =
                    lastFillerEntity.cardContentList?.getOrNull(0)?.expandContent
                track.putCardTitle(lastFillerEntity.title)
                track.putJumpPageID(cardExpandContent?.pageUuid)
                track.putJumpPageTitle("")
                track.putJumpPageType(cardExpandContent?.pageType ?: -1)
                track.putPageType(
                    cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType
                        ?: -1
                )
                track.putPageID(cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageId)
                track.putPageTitle(cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageTitle)
                // When there is no source card, its type is -1 and its id and title are null.
                val sourceCard = cardExtension?.pageLocal?.getPageLocalInfo()?.sourceCard
                track.putSourceCardType(sourceCard?.cardType ?: -1)
                track.putSourceCardID(sourceCard?.cardUuid)
                track.putSourceCardTitle(sourceCard?.cardTitle)
                // Both indices are zero-based, so row 2, column 0 is recorded as 3, 1.
                track.putPickerItemLocation(row + 1, column + 1)
                track.putPageOpenWay(
                    cardExtension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
                )
            } else {
                // On a type mismatch, only the card id and type are set on the returned track.
                Log.e(
                    "SmallBannerCardTrack",
                    "createPickerSmallBannerCardTracker: Entity class type mismatch"
                )
            }
            return track
        }
    }
}
