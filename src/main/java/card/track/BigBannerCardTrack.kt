/*
 * Builds the analytics track for a big-banner card. After the card id and type, the factory needs
 * a BigBannerEntity. It records the red-point flag only when the hosting fragment is the home
 * recommend fragment, takes the title from the entity, and takes the jump-page fields from the
 * first content item only. The location is always row pos + 1 in column 1, followed by the
 * page-open way. Click and exposure each put one fixed tip.
 */
package card.track

import android.util.Log
import app.track.CardTrack
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Picker Banner Card track.
 */
class BigBannerCardTrack : CardTrack() {
    companion object {
        private const val TAG = "BigBannerCardTrack"

        /**
         * 构建PickerBigBannerCardTrack.
         */
        @JvmStatic
        fun createPickerBigBannerCardTrack(
            card: Card?,
            extension: CardExtension?,
            pos: Int
        ): BigBannerCardTrack {
            val track = BigBannerCardTrack()
            track.putCardID(card?.cardUuid)
            track.putCardType(card?.cardType ?: -1)

            val entity = card?.cardContentEntity
            // On a mismatch or a null card, the track returned carries only the id and type.
            if (entity !is BigBannerEntity) {
                Log.e(TAG, "createPickerBigBannerCardTrack: Entity class type mismatch")
                return track
            }

            // Set red point.
            if (extension?.fragment is PickerHomeRecommendFragment) {
                track.putRedPoint(entity.hasRedPoint)
            }

            val contentList = entity.cardContentList
            // A null or empty list leaves expandContent null, so the jump page id is null and its
            // type is -1.
            val expandContent = contentList?.firstOrNull()?.expandContent
            track.putCardTitle(entity.title)
            track.putJumpPageID(expandContent?.pageUuid)
            track.putJumpPageTitle("")
            track.putJumpPageType(expandContent?.pageType ?: -1)

            // Default column is 1.
            track.putPickerItemLocation(pos + 1, 1)

            // Set page open way.
            val pageOpenWay = extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
            track.putPageOpenWay(pageOpenWay)

            return track
        }
    }

    override fun onClickTrack() {
        putTip("603.3.12.1.19430")
    }

    override fun onExposureTrack() {
        putTip("603.3.12.1.19429")
    }
}
