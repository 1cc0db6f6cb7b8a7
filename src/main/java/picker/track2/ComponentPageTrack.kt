/*
 * Builds a ComponentPageTrack, a PageTrack whose fields describe one picker card, from the card,
 * its grid position and the page extension it was shown on. Factory.create first settles the page
 * type, which also decides the tip ids PageTrack adds on click, exposure and drag. Page type 14
 * with content present takes a short path of component and MAML fields. Every other case fills the
 * shared component fields and then adds blocks keyed on the page type. Some blocks read values
 * held in ConfigState, ExposureState and Md5Coder, so their output depends on what those held when
 * create ran.
 */
package picker.track2

import android.text.TextUtils
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card
import track.state.ConfigState
import track.state.ExposureState
import track.state.Md5Coder

/**
 * The page type is handed to PageTrack, which keeps it to choose tip ids.
 */
class ComponentPageTrack(pageType: Int) : PageTrack(pageType) {

    companion object {
        const val DEFAULT_PAGE_TYPE = 0
    }

    object Factory {
        @JvmStatic
        fun create(position: Int, column: Int, card: Card?, pageExtension: CardExtension?): ComponentPageTrack {
            val sourceCardInfo = pageExtension?.pageLocal?.getPageLocalInfo()?.sourceCard
            val pageInfo = pageExtension?.pageLocal?.getPageLocalInfo()?.pageInfo
            // A search result extension forces page type 8 whatever its page info holds; otherwise
            // the page info type is used, or -1 when the extension, its local info or page info is
            // absent.
            val pageType: Int = if (pageExtension is PickerSearchResultExtension) {
                8
            } else {
                pageInfo?.pageType ?: -1
            }
            val cardContentEntity = card?.cardContentEntity
            // Only the first content entry of a RegularWidgetEntity is read; any other entity type
            // or an empty list gives null, and every field taken from it is then written as null
            // or its -1 default.
            val expandContent = (cardContentEntity as? RegularWidgetEntity)
                ?.cardContentList
                ?.firstOrNull()
                ?.expandContent

            // With page type 14 but no content, control falls through to the general path below.
            if (pageType == 14 && expandContent != null) {
                // Page type 14 only records component and MAML fields
                return ComponentPageTrack(pageType).apply {
                    putComponentPickerID(expandContent.implUniqueCode)
                    putComponentName(expandContent.contentSubTitle)
                    putComponentType(expandContent.implType)
                    putComponentStyleSize(expandContent.originStyle)
                    putComponentPackageName(expandContent.appInfo?.appPackage)
                    putComponentPackageDisplayName(expandContent.appInfo?.appName)
                    // A missing version code is written as -1 rather than null.
                    putComponentPackageVersion(expandContent.appInfo?.appVersionName, expandContent.appInfo?.appVersionCode?:-1)
                    putMamlProductID(expandContent.mamlImplInfo?.productId)
                    putMamlVersion(expandContent.mamlImplInfo?.mamlVersion?:-1)
                    // Editable is true only when canEdit is exactly 1, so null info gives false.
                    putMamlEditable(expandContent.mamlImplInfo?.canEdit == 1)
                    putMamlTagCategory(expandContent.mamlImplInfo?.tag)
                    putMamlGroupName(expandContent.mamlImplInfo?.groupName)
                    putMamlGroupID(expandContent.mamlImplInfo?.groupId)
                }
            }

            return ComponentPageTrack(pageType).apply {
                // The red point is recorded only for cards shown in the home recommend fragment.
                if (pageExtension?.fragment is PickerHomeRecommendFragment &&
                    cardContentEntity is RegularWidgetEntity
                ) {
                    putRedPoint(cardContentEntity.hasRedPoint)
                }
                if (pageType == 1 || pageType == 2 || pageType == 10) {
                    putCardID(card?.cardUuid)
                    putCardType(card?.cardType ?: -1)
                    // Concatenating nullable values writes "null", so missing content gives the
                    // title "null · null".
                    putCardTitle(expandContent?.contentTitle + " · " + expandContent?.contentSubTitle)
                }
                putComponentPickerID(expandContent?.implUniqueCode)
                putComponentName(expandContent?.contentSubTitle)
                putComponentType(expandContent?.implType)
                putComponentStyleSize(expandContent?.originStyle)
                putComponentPackageName(expandContent?.appInfo?.appPackage)
                putComponentPackageDisplayName(expandContent?.appInfo?.appName)
                putComponentPackageVersion(expandContent?.appInfo?.appVersionName, expandContent?.appInfo?.appVersionCode?:-1)
                putComponentAdType(expandContent?.adInfo?.componentAdType)
                putComponentPackageInstallStatus(expandContent?.mamlInstallStatus)
                // True only when the content's package equals the given package name exactly; a
                // null package gives false.
                putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", expandContent?.appInfo?.appPackage))
                putMamlProductID(expandContent?.mamlImplInfo?.productId)
                putMamlVersion(expandContent?.mamlImplInfo?.mamlVersion?:-1)
                putMamlEditable(expandContent?.mamlImplInfo?.canEdit == 1)
                putMamlTagCategory(expandContent?.mamlImplInfo?.tag)
                putMamlGroupName(expandContent?.mamlImplInfo?.groupName)
                putMamlGroupID(expandContent?.mamlImplInfo?.groupId)
                putMamlPurchasedPrice(expandContent?.priceInCent)
                // Converts to one-based values, so position 0 and column 2 are recorded as 1 and
                // 3; page type 10 never gets a location.
                if (pageType != 10 && position != -1 && column != -1) {
                    putPickerItemLocation(position + 1, column + 1)
                }
                if (pageType == 1 || pageType == 2 || pageType == 10 || pageType == 9) {
                    putPageOpenWay(pageExtension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)
                }
                if (pageType == 1) {
                    putComponentSourceType((cardContentEntity as? RegularWidgetEntity)?.areaSource)
                    // Md5Coder.isRunning is read at the moment of creation, not taken from the
                    // card.
                    putIsRefresh(Md5Coder.isRunning)
                }
                if (pageType == 2 || pageType == 10) {
                    putSourceCardID(sourceCardInfo?.cardUuid)
                    putSourceCardTitle(sourceCardInfo?.cardTitle)
                    putSourceCardType(sourceCardInfo?.cardType?:-1)
                    putPageID(pageInfo?.pageId)
                    putPageTitle(pageInfo?.pageTitle)
                    putPageType(pageInfo?.pageType?:-1)
                }
                if (pageType == 9) {
                    // These three values come from ConfigState as it stands when create runs, not
                    // from the card.
                    putCurrentSizeSiftResult(ConfigState.defaultTag)
                    putCurrentColorSiftResult(ConfigState.lastSource)
                    putCurrentTypeSiftResult(ConfigState.lastAction)
                }
                if (pageType == 8) {
                    // The search fields come from ExposureState's last values, so they reflect
                    // whatever was set there last before this track was built.
                    putSearchId(ExposureState.lastExposureId)
                    putSearchKeyWord(ExposureState.lastExposureTag)
                    putSearchType(ExposureState.exposureCount)
                    putSearchResultSource(expandContent?.searchSource)
                    putSearchResultElementType("maml")
                }
            }
        }
    }
}
