/*
 * Builds click and exposure tracking records for a small banner card in the picker, and each event
 * adds its own tip code. The static factory fills one tracker with card, jump-page, page,
 * source-card and position fields. Nullable inputs fall back to null for IDs and titles and to -1
 * for types. When the entity is not a banner, filling stops after the card ID and type.
 */
package card.track

import android.util.Log
import app.track.CardTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.core.bean.Card

class SmallBannerCardTrack : CardTrack() {
    override fun onClickTrack() {
        putTip("603.21.5.1.19516")
    }

    override fun onExposureTrack() {
        putTip("603.21.5.1.19515")
    }

    companion object {
        @JvmStatic
        fun create(row: Int, column: Int, card: Card?, cardExtension: CardExtension?): SmallBannerCardTrack {
            val cardTracker = SmallBannerCardTrack()
            cardTracker.putCardID(card?.cardUuid)
            cardTracker.putCardType(card?.cardType?: -1)
            val entity = card?.cardContentEntity
            // A null card also lands here, so the caller gets a tracker holding only card ID and
            // type, which may be null and -1.
            if (entity !is SmallBannerEntity){
                Log.e("SmallBannerCardTrack", "createPickerSmallBannerCardTracker: Entity class type mismatch")
                return cardTracker
            }
            // Only the first content entry is used; an empty but non-null list falls back like a
            // missing one.
            val contentEntity = entity.cardContentList?.firstOrNull()
            val expand = contentEntity?.expandContent
            cardTracker.putCardTitle(entity.title)
            cardTracker.putJumpPageID(expand?.pageUuid)
            cardTracker.putJumpPageTitle("")
            cardTracker.putJumpPageType(expand?.pageType?: -1)
            // All page and source-card fields read the same getPageLocalInfo() chain. A null at
            // any step gives -1 for types and null for IDs and titles.
            cardTracker.putPageType(cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType?: -1)
            cardTracker.putPageID(cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageId)
            cardTracker.putPageTitle(cardExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageTitle)
            cardTracker.putSourceCardType(cardExtension?.pageLocal?.getPageLocalInfo()?.sourceCard?.cardType?: -1)
            cardTracker.putSourceCardID(cardExtension?.pageLocal?.getPageLocalInfo()?.sourceCard?.cardUuid)
            cardTracker.putSourceCardTitle(cardExtension?.pageLocal?.getPageLocalInfo()?.sourceCard?.cardTitle)
            // Row and column arrive zero-based and are stored one-based. For example, row 0 and
            // column 2 become 1 and 3.
            cardTracker.putPickerItemLocation(row + 1, column + 1)
            cardTracker.putPageOpenWay(cardExtension?.pageLocal?.getPageLocalInfo()?.fromPage?: -1)
            return cardTracker
        }
    }
}
