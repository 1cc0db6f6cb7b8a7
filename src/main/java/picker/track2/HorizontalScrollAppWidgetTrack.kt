/*
 * Builds a HorizontalScrollAppWidgetTrack, a MamlCardTrack, for one widget inside a horizontally
 * scrolling card. Factory.create takes the page type from the page info and records the parent
 * card's id with the item's own card type. When the content is a RegularWidgetEntity, it then
 * fills the component fields from the first content entry. Any other content type is logged as an
 * error, and the track is returned with only the card id and type set.
 */
package picker.track2

import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.AppLog2

class HorizontalScrollAppWidgetTrack(pageType: Int) : MamlCardTrack(pageType) {

    object Factory {
        @JvmStatic
        fun create(position: Int, column: Int, card: Card?, pageExtension: CardExtension?): HorizontalScrollAppWidgetTrack {
            // Unlike ComponentPageTrack, a search result extension does not change the page type
            // here; a missing extension, local info or page info gives -1.
            val pageType = pageExtension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType ?: -1
            val horizontalScrollAppWidgetTrack = HorizontalScrollAppWidgetTrack(pageType)
            val cardContentEntity = card?.cardContentEntity
            // The id comes from the parent card while the type comes from this card, so a card
            // without a parent gives a null id.
            horizontalScrollAppWidgetTrack.putCardID(card?.parentCard?.cardUuid)
            horizontalScrollAppWidgetTrack.putCardType(card?.cardType ?: -1)
            if (cardContentEntity is RegularWidgetEntity) {
                if (pageExtension?.fragment is PickerHomeRecommendFragment) {
                    horizontalScrollAppWidgetTrack.putRedPoint(cardContentEntity.hasRedPoint)
                }
                // An empty list gives no content, so the fields below are reported as null.
                val expandContent = cardContentEntity.cardContentList?.firstOrNull()?.expandContent
                horizontalScrollAppWidgetTrack.putCardTitle(expandContent?.contentTitle + " · " + expandContent?.contentSubTitle)
                // The jump page fields are always set to empty values here: an empty id and title,
                // and type -1.
                horizontalScrollAppWidgetTrack.putJumpPageID("")
                horizontalScrollAppWidgetTrack.putJumpPageTitle("")
                horizontalScrollAppWidgetTrack.putJumpPageType(-1)
                horizontalScrollAppWidgetTrack.putComponentPickerID(expandContent?.implUniqueCode)
                horizontalScrollAppWidgetTrack.putComponentName(expandContent?.contentSubTitle)
                horizontalScrollAppWidgetTrack.putComponentType(expandContent?.implType)
                horizontalScrollAppWidgetTrack.putComponentStyleSize(expandContent?.originStyle)
                horizontalScrollAppWidgetTrack.putComponentPackageName(expandContent?.appInfo?.appPackage)
                horizontalScrollAppWidgetTrack.putComponentPackageDisplayName(expandContent?.appInfo?.appName)
                horizontalScrollAppWidgetTrack.putComponentPackageVersion(expandContent?.appInfo?.appVersionName, expandContent?.appInfo?.appVersionCode?:-1)
                horizontalScrollAppWidgetTrack.putComponentAdType(expandContent?.adInfo?.componentAdType)
                // Install status comes from the app info here, not from the content's MAML install
                // status.
                horizontalScrollAppWidgetTrack.putComponentPackageInstallStatus(expandContent?.appInfo?.installStatus)
                horizontalScrollAppWidgetTrack.putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", expandContent?.appInfo?.appPackage))
                horizontalScrollAppWidgetTrack.putWidgetProviderName(expandContent?.widgetImplInfo?.widgetProviderName)
                // There is no -1 check here, so an unknown position or column of -1 is recorded as
                // 0.
                horizontalScrollAppWidgetTrack.putPickerItemLocation(position + 1, column + 1)
                // Falls back to -1 when the extension or its local info is missing.
                horizontalScrollAppWidgetTrack.putPageOpenWay(pageExtension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)
            } else {
                val debug = AppLog2.DEBUG
                Log.e("HorizontalScrollAppWidgetTrack", "createHorizontalScrollAppWidgetTrack: Entity class type mismatch")
            }
            return horizontalScrollAppWidgetTrack

        }
    }

    companion object {
        const val DEFAULT_PAGE_TYPE = 0
    }
}
