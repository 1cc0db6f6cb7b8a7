/*
 * Builds an analytics event for a big-banner card. Card ID and type are always recorded. For a
 * BigBannerEntity it adds the title, a jump target from the first content item, a one-based
 * location and the open way. The red-point flag is added only when the card is shown in the
 * recommend fragment. Exposure and click hooks set distinct fixed tips.
 */
package cardtrack

import android.util.Log
import app.track.CardTrackEvent
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.bean.content.PageExpandContent
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card

class BigBannerCardTrack private constructor() : CardTrackEvent() {

    companion object {
        @JvmStatic
        fun create(card: Card?, extension: CardExtension?, position: Int): BigBannerCardTrack {
            val cardTracker = BigBannerCardTrack()
            cardTracker.putCardID(card?.cardUuid)
            cardTracker.putCardType(card?.cardType ?: -1)
            when (val entity: Any? = card?.cardContentEntity) {
                is BigBannerEntity -> {
                    val fragment = extension?.fragment
                    // In other fragments the red-point field is left unset rather than recorded as
                    // false.
                    if (fragment is PickerHomeRecommendFragment) {
                        cardTracker.putRedPoint(entity.hasRedPoint)
                    }

                    // getOrNull(0) keeps an empty or null list from throwing; the jump ID is then
                    // null and the jump type -1.
                    val content: PageExpandContent? = entity.cardContentList?.getOrNull(0)?.expandContent
                    // The title comes from the entity itself, not from the content item that
                    // supplies the jump target.
                    cardTracker.putCardTitle(entity.title)
                    cardTracker.putJumpPageID(content?.pageUuid)
                    cardTracker.putJumpPageTitle("")
                    cardTracker.putJumpPageType(content?.pageType ?: -1)
                    cardTracker.putPickerItemLocation(position + 1, 1)
                    cardTracker.putPageOpenWay(extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)

                }
                else -> {
                    Log.e("BigBannerCardTrack", "createPickerBigBannerCardTrack: Entity class type mismatch")
                }
            }

            return cardTracker
        }

    }

    override fun onExposureTrack() {
        putTip("603.3.12.1.19429")
    }

    override fun onClickTrack() {
        putTip("603.3.12.1.19430")
    }
}
