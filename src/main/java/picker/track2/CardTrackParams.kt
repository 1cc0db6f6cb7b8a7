/*
 * Builds tracking parameters for a picker card from its content, its fragment and shared search
 * and filter state. The factory resolves a page type: search results force 8, otherwise the page
 * info type is used, or -1 when absent. It reads the card's first expanded content entry and then
 * fills in fields according to that type. Type 14 with content takes a short path holding only
 * component, app and widget fields. Every other case gets a common component set plus blocks keyed
 * by type.
 */
package picker.track2

import android.text.TextUtils

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card

import kotlin.jvm.JvmStatic

import track.state.ConfigState
import track.state.ExposureState
import track.state.Md5Coder

/**
 * The page type given here is the resolved type from the factory, so it matches the branches
 * below.
 */
class CardTrackParams(pageType: Int) : PageTrack(pageType) {

    object CardTrackFactory {
        @JvmStatic
        fun create(
            index: Int,
            subIndex: Int, card: Card?, fragmentEntity: CardExtension?
        ): CardTrackParams {
            // Source card and page info stay null when the fragment or its page-local info is
            // missing, which later turns numeric fields into -1.
            val pageLocal = fragmentEntity?.pageLocal
            val sourceCard = pageLocal?.getPageLocalInfo()?.sourceCard
            val pageInfo = pageLocal?.getPageLocalInfo()?.pageInfo
            // Search results always use page type 8
            val type =
                if (fragmentEntity is PickerSearchResultExtension) {
                    8
                } else pageInfo?.pageType ?: -1
            val cardContentEntity = card?.cardContentEntity
            val widgetEntity: RegularWidgetEntity? =
                cardContentEntity as? RegularWidgetEntity
            // Only the first content entry is read; a card whose content is not a
            // RegularWidgetEntity, or has no list, leaves expandContent null, and every later
            // field falls back to null or -1.
            val expandContent =
                widgetEntity?.cardContentList?.get(0)?.expandContent
            // Type 14 returns early, so it never gets the red point, card, location, open-way or
            // source fields below.
            if (type == 14 && expandContent != null) {
                val trackParams = CardTrackParams(type)
                trackParams.apply {
                    putComponentPickerID(expandContent.implUniqueCode)
                    putComponentName(expandContent.contentSubTitle)
                    putComponentType(expandContent.implType)
                    putComponentStyleSize(expandContent.originStyle)
                    /* Target App */
                    putComponentPackageName(expandContent.appInfo?.appPackage)
                    putComponentPackageDisplayName(expandContent.appInfo?.appName)
                    putComponentPackageVersion(
                        expandContent.appInfo?.appVersionName,
                        expandContent.appInfo?.appVersionCode ?: -1
                    )
                    /* Target App End */
                    /* Widget */
                    putWidgetProviderName(expandContent.widgetImplInfo?.widgetProviderName)
                }
                return trackParams
            }
            val trackParams = CardTrackParams(type)
            // The red point is recorded only for cards shown in the home recommend fragment, and
            // it is false when the widget entity is absent.
            if (fragmentEntity?.fragment is PickerHomeRecommendFragment) {
                trackParams.putRedPoint(widgetEntity?.hasRedPoint ?: false)
            }

            if (type == 1 || type == 2 || type == 10) {
                /* Card */
                trackParams.putCardID(card?.cardUuid)
                trackParams.putCardType(card?.cardType ?: -1)
                // The title joins the two parts with a spaced dot, so "Clock" and "Large" give
                // "Clock · Large"; a missing part shows as the text "null".
                trackParams.putCardTitle(expandContent?.contentTitle + ' ' + '·' + ' ' + expandContent?.contentSubTitle)
            }
            trackParams.apply {
                /* Picker Item */
                putComponentPickerID(expandContent?.implUniqueCode)
                putComponentName(expandContent?.contentSubTitle)
                putComponentType(expandContent?.implType)
                putComponentStyleSize(expandContent?.originStyle)
                /* Target App */
                putComponentPackageName(expandContent?.appInfo?.appPackage)
                putComponentPackageDisplayName(expandContent?.appInfo?.appName)
                putComponentPackageVersion(
                    expandContent?.appInfo?.appVersionName,
                    expandContent?.appInfo?.appVersionCode ?: -1
                )
                /* Target App End */
                putComponentAdType(expandContent?.adInfo?.componentAdType)
                /* Picker Params */
                putComponentPackageInstallStatus(expandContent?.appInfo?.installStatus)
                // If TargetPackage is Picker
                putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", expandContent?.appInfo?.appPackage))
                putWidgetProviderName(expandContent?.widgetImplInfo?.widgetProviderName)
                // The location is stored 1-based: index 0 and subIndex 2 give (1, 3). A value of
                // -1 for either means unknown and skips it, and type 10 never records a location.
                if (type != 10 && index != -1 && subIndex != -1) {
                    putPickerItemLocation(index + 1, subIndex + 1)
                }

                if (type == 1 || type == 2 || type == 9 || type == 10) {
                    // The open way is read again from the fragment's page-local info and is -1
                    // when that info is missing.
                    putPageOpenWay(fragmentEntity?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)
                }

                if (type == 1) {
                    putComponentSourceType(widgetEntity?.areaSource)
                    // Type 1 adds the area source and a refresh flag taken from the global
                    // Md5Coder.isRunning at call time.
                    putIsRefresh(Md5Coder.isRunning)
                }

                if (type == 2 || type == 10) {
                    // Types 2 and 10 also record the card and page they were opened from, with -1
                    // for missing types.
                    putSourceCardID(sourceCard?.cardUuid)
                    putSourceCardTitle(sourceCard?.cardTitle)
                    putSourceCardType(sourceCard?.cardType ?: -1)
                    putPageID(pageInfo?.pageId)
                    putPageTitle(pageInfo?.pageTitle)
                    putPageType(pageInfo?.pageType ?: -1)
                }

                if (type == 9) {
                    // Type 9 copies the current filter choices from the global ConfigState, so
                    // they reflect whatever was stored there when create runs.
                    putCurrentSizeSiftResult(ConfigState.defaultTag)
                    putCurrentColorSiftResult(ConfigState.lastSource)
                    putCurrentTypeSiftResult(ConfigState.lastAction)
                }

                if (type == 8) {
                    // Type 8 takes its search id, keyword and type from the global ExposureState,
                    // and the element type is always "widget".
                    putSearchId(ExposureState.lastExposureId)
                    putSearchKeyWord(ExposureState.lastExposureTag)
                    putSearchType(ExposureState.exposureCount)
                    putSearchResultSource(expandContent?.searchSource)
                    putSearchResultElementType("widget")
                }
            }
            return trackParams
        }
    }

    companion object {
        const val TYPE_DEFAULT = 0
    }

}
