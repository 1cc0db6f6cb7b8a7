/*
 * Builds an analytics event for one banner inside a banner-group card. Card ID and type are always
 * recorded. The banner's title and jump target, the current page, the source card, the open way, a
 * one-based location and a position label are added only when the content is a BannerGroupEntity
 * and index falls inside its list. The page, source-card and open-way fields come from the
 * extension's page-local info. Exposure and click hooks set different fixed tips.
 */
package cardtrack

import android.util.Log
import app.track.CardTrackEvent
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.bean.content.BannerGroupContentEntity
import com.miui.personalassistant.picker.bean.content.BannerGroupExpandContent
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo
import com.miui.personalassistant.utils.CommonUtils

class BannerGroupCardTrack private constructor() : CardTrackEvent() {

    companion object {
        @JvmStatic
        fun create(card: Card?, extension: CardExtension?, position: Int, subPosition: Int, index: Int): BannerGroupCardTrack {
            val bannerCardTracker = BannerGroupCardTrack()
            bannerCardTracker.putCardID(card?.cardUuid)
            bannerCardTracker.putCardType(card?.cardType ?: -1)
            when (val entity: Any? = card?.cardContentEntity) {
                is BannerGroupEntity -> {
                    val cardContentList: List<BannerGroupContentEntity>? = entity.cardContentList
                    // An index at or past the list size takes the else branch and leaves only ID
                    // and type, e.g. a two-item list with index 2.
                    if (!CommonUtils.isListEmpty(cardContentList) && index < cardContentList!!.size) {
                        val expandContent: BannerGroupExpandContent? = cardContentList[index].expandContent

                        bannerCardTracker.putCardTitle(expandContent?.title)
                        bannerCardTracker.putJumpPageID(expandContent?.pageUuid)
                        // The jump page title is always recorded as an empty string rather than
                        // read from the content.
                        bannerCardTracker.putJumpPageTitle("")
                        bannerCardTracker.putJumpPageType(expandContent?.pageType ?: -1)
                        // Page-local info is read once and shared by the fields below; when it is
                        // null, numeric fields fall back to -1 and text fields to null.
                        val pageLocalInfo: PageLocalInfo? = extension?.pageLocal?.getPageLocalInfo()
                        bannerCardTracker.putPageType(pageLocalInfo?.pageInfo?.pageType ?: -1)
                        bannerCardTracker.putPageID(pageLocalInfo?.pageInfo?.pageId)
                        bannerCardTracker.putPageTitle(pageLocalInfo?.pageInfo?.pageTitle)
                        bannerCardTracker.putSourceCardType(pageLocalInfo?.sourceCard?.cardType ?: -1)
                        bannerCardTracker.putSourceCardID(pageLocalInfo?.sourceCard?.cardUuid)
                        bannerCardTracker.putSourceCardTitle(pageLocalInfo?.sourceCard?.cardTitle)

                        bannerCardTracker.putPageOpenWay(pageLocalInfo?.fromPage ?: -1)
                        // Both inputs are zero-based: position 2 with subPosition 0 is recorded as
                        // (3, 1).
                        bannerCardTracker.putPickerItemLocation(position + 1, subPosition + 1)

                        // banner位置
                        val bannerLocation = when (index) {
                            0 -> "\u4e0a"
                            1 -> "\u4e0b"
                            else -> ""
                        }
                        bannerCardTracker.putTrackParam("banner_location", bannerLocation)
                    } else {
                        Log.i("BannerGroupCardTrack", "createPickerBannerGroupCardTracker: cardContentList is Empty")
                    }
                }
                else -> {
                    Log.e("BannerGroupCardTrack", "createPickerBannerGroupCardTracker: Entity class type mismatch")
                }
            }
            return bannerCardTracker
        }

    }

    override fun onExposureTrack() {
        putTip("603.3.18.1.24814")

    }

    override fun onClickTrack() {
        putTip("603.3.18.1.24815")
    }

}
