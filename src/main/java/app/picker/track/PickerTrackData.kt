/*
 * Builds a tracking record for one picker card from its grid position, its content and its page
 * extension. The factory first derives a page type from the extension. It then fills a
 * PickerTrackData with a different set of fields per page type. Widget details come from the first
 * content item of a RegularWidgetEntity. Search, filter and launch state come from the shared
 * objects SearchTrackState, PickerConfig and PickerStats, read at call time. Page type 14 with
 * content present returns early with widget fields only.
 */
package app.picker.track

import android.text.TextUtils
import app.picker.session.PickerConfig
import app.picker.session.PickerStats
import app.picker.session.SearchTrackState
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card

class PickerTrackData(pageType: Int) : PageTrack(pageType) {

    object PickerTrackFactory {

        /**
         * Row and column are zero-based, with -1 meaning unknown. A null card or extension leaves
         * fields null and numeric codes at -1.
         */
        @JvmStatic
        fun create(row: Int, column: Int, card: Card?, extension: CardExtension?): PickerTrackData {
            val pageLocalInfo = extension?.pageLocal?.getPageLocalInfo()
            val sourceCard = pageLocalInfo?.sourceCard
            val pageInfo = pageLocalInfo?.pageInfo

            val fragment = extension?.fragment
            val isSearchResultExtension = extension is PickerSearchResultExtension

            // 搜索结果页extension为searchResultExtension
            val pageType = if (isSearchResultExtension) {
                8
            } else {
                // Falls back to -1 when there is no page info. Type -1 matches none of the page
                // branches below, so only the widget fields and, given a position, the location
                // are recorded.
                pageInfo?.pageType ?: -1
            }

            // Content that is not a RegularWidgetEntity makes expandContent null, so every widget
            // field is recorded as null.
            val regularWidgetEntity: RegularWidgetEntity? = card?.cardContentEntity as? RegularWidgetEntity
            val expandContent = regularWidgetEntity?.cardContentList?.get(0)?.expandContent
            // This early path skips the red point, card, location, page-open, ad type, install
            // status and self-run fields.
            if (pageType == 14 && expandContent != null) {

                val data = PickerTrackData(pageType)
                return data.apply {
                    putComponentPickerID(expandContent.implUniqueCode)
                    putComponentName(expandContent.contentSubTitle)
                    putComponentType(expandContent.implType)
                    putComponentStyleSize(expandContent.originStyle)
                    putComponentPackageName(expandContent.appInfo?.appPackage)
                    putComponentPackageDisplayName(expandContent.appInfo?.appName)
                    putComponentPackageVersion(expandContent.appInfo?.appVersionName, expandContent.appInfo?.appVersionCode ?: -1)
                    putWidgetProviderName(expandContent.widgetImplInfo?.widgetProviderName)
                }
            }

            val data = PickerTrackData(pageType)

            // The red point is recorded only on the home recommend fragment. A missing entity
            // counts as no red point.
            if (fragment is PickerHomeRecommendFragment) {
                data.putRedPoint(regularWidgetEntity?.hasRedPoint ?: false)
            }
            if (pageType == 1
                || pageType == 2
                || pageType == 17
                || pageType == 10
            ) {
                data.putCardID(card?.cardUuid)
                data.putCardType(card?.cardType ?: -1)
                // Title and subtitle are joined with a middle dot. For example, "Clock" and
                // "Large" give "Clock · Large".
                data.putCardTitle("${expandContent?.contentTitle} · ${expandContent?.contentSubTitle}")
            }

            if (pageType == 16) {
                data.putCardID(card?.cardUuid)
                data.putCardType(card?.cardType ?: -1)
                // Page type 16 records the content title alone, without the subtitle.
                data.putCardTitle(expandContent?.contentTitle)
            }
            // widget
            data.putComponentPickerID(expandContent?.implUniqueCode)
            data.putComponentName(expandContent?.contentSubTitle)
            data.putComponentType(expandContent?.implType)
            data.putComponentStyleSize(expandContent?.originStyle)
            data.putComponentPackageName(expandContent?.appInfo?.appPackage)
            data.putComponentPackageDisplayName(expandContent?.appInfo?.appName)
            data.putComponentPackageVersion(expandContent?.appInfo?.appVersionName, expandContent?.appInfo?.appVersionCode ?: -1)
            data.putComponentAdType(expandContent?.adInfo?.componentAdType)
            data.putComponentPackageInstallStatus(expandContent?.appInfo?.installStatus)
            // True only when the package exactly equals the app's own package name. A null package
            // gives false.
            data.putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", expandContent?.appInfo?.appPackage))
            data.putWidgetProviderName(expandContent?.widgetImplInfo?.widgetProviderName)

            // Converts to one-based positions, so row 0, column 2 becomes 1, 3. This is skipped
            // for page type 10 and for unknown positions.
            if (pageType != 10 && row != -1 && column != -1) {
                data.putPickerItemLocation(row + 1, column + 1)
            }
            if (pageType == 1
                || pageType == 2
                || pageType == 17
                || pageType == 9
                || pageType == 10) {
                // The open way comes from the page-local info's fromPage value, or -1 if that info
                // is absent.
                data.putPageOpenWay(extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1)
            }
            if (pageType == 1) {
                data.putComponentSourceType(regularWidgetEntity?.areaSource)
                // The refresh flag mirrors PickerStats.isFirstLaunch at the moment of tracking.
                data.putIsRefresh(PickerStats.isFirstLaunch)
            }
            if (pageType == 2
                || pageType == 17
                || pageType == 10) {
                data.putSourceCardID(sourceCard?.cardUuid)
                data.putSourceCardTitle(sourceCard?.cardTitle)
                data.putSourceCardType(sourceCard?.cardType ?: -1)
                // These types are never the search page, so the page type recorded here equals the
                // derived pageType.
                data.putPageID(pageInfo?.pageId)
                data.putPageTitle(pageInfo?.pageTitle)
                data.putPageType(pageInfo?.pageType ?: -1)
            }
            if (pageType == 9) {
                // The four filter values are read from PickerConfig fields as they stand, not from
                // the card.
                data.putCurrentSizeSiftResult(PickerConfig.defaultText)
                data.putCurrentColorSiftResult(PickerConfig.lastText)
                data.putCurrentTypeSiftResult(PickerConfig.pendingText)
                data.putCurrentPaySiftResult(PickerConfig.sourceText)
            }

            if (pageType == 8) {
                // The search fields come from the current SearchTrackState, and the element type
                // is always "widget".
                data.putSearchId(SearchTrackState.searchId)
                data.putSearchKeyWord(SearchTrackState.searchKeyword)
                data.putSearchType(SearchTrackState.searchType)
                data.putSearchResultSource(expandContent?.searchSource)
                data.putSearchResultElementType("widget")
            }
            return data
        }
    }

    companion object {
        /** 未设置 */
        const val UNSET = 0
    }

}
