/*
 * Builds a PickerCardTrack for a widget card in a picker page: it first derives the page type,
 * then chooses which groups of fields to fill for that type. Search result extensions force page
 * type 8; otherwise the page info's type is used, or -1. Page type 14 with content present takes a
 * short path that reports only component and MAML fields. Every other case reports component and
 * MAML fields, plus groups gated by page type: card identity, item location, open way, source card
 * and page info, filter results read from the shared PickerConfig, and search state read from
 * SearchTrackState.
 */
package app.picker.track

import android.text.TextUtils

import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card

import app.picker.session.PickerStats
import app.picker.session.SearchTrackState
import app.picker.session.PickerConfig

/**
 * Track object for widget cards shown in picker pages
 * @param pageType page type the card is shown in
 */
class PickerCardTrack(pageType: Int) : PageTrack(pageType) {
    companion object {
        /**
         * Not read by create; an unknown page type falls back to -1 instead.
         */
        const val DEFAULT_PAGE_TYPE = 0
    }

    object Factory {

        @JvmStatic
        fun create(
            componentPosition: Int,
            componentColumn: Int,
            cardBean: Card?,
            cardExtension: CardExtension?
        ): PickerCardTrack {
            val pageLocalInfo = cardExtension?.pageLocal?.getPageLocalInfo()
            val sourceCard = pageLocalInfo?.sourceCard
            val pageInfo = pageLocalInfo?.pageInfo
            val entity = cardBean?.cardContentEntity

            // Search results are reported as page type 8 even when their page info carries another
            // type, which routes them into the search block below.
            val pageType = if (cardExtension is PickerSearchResultExtension) {
                8
            } else {
                pageInfo?.pageType ?: -1
            }
            // Content of another type makes this null, and the build still continues with null
            // component fields instead of returning early.
            val regularWidgetEntity = entity as? RegularWidgetEntity
            // takeIf keeps get(0) from running on an empty list; a null or empty list leaves
            // expandContent null.
            val expandContent = regularWidgetEntity?.cardContentList
                ?.takeIf{it.isNotEmpty()}
                ?.get(0)?.expandContent

            // Page type 14 only reports the component and MAML fields
            if (pageType == 14 && expandContent != null) {
                // When content is null, page type 14 skips this path and falls through to the
                // general one, which can still set the item location.
                return PickerCardTrack(pageType).apply {
                    putComponentPickerID(expandContent.implUniqueCode)
                    putComponentName(expandContent.contentSubTitle)
                    putComponentType(expandContent.implType)
                    putComponentStyleSize(expandContent.originStyle)
                    putComponentPackageName(expandContent.appInfo?.appPackage)
                    putComponentPackageDisplayName(expandContent.appInfo?.appName)
                    putComponentPackageVersion(
                        expandContent.appInfo?.appVersionName,
                        expandContent.appInfo?.appVersionCode ?: -1
                    )
                    putMamlProductID(expandContent.mamlImplInfo?.productId)
                    putMamlVersion(expandContent.mamlImplInfo?.mamlVersion ?: -1)
                    putMamlEditable(expandContent.mamlImplInfo?.canEdit == 1)
                    putMamlTagCategory(expandContent.mamlImplInfo?.tag)
                    putMamlGroupName(expandContent.mamlImplInfo?.groupName)
                    putMamlGroupID(expandContent.mamlImplInfo?.groupId)
                }
            }
            return PickerCardTrack(pageType).apply {
                // Red point needs both the home recommend fragment and a RegularWidgetEntity,
                // since hasRedPoint only exists there.
                if (cardExtension?.fragment is PickerHomeRecommendFragment) {
                    if (entity is RegularWidgetEntity) {
                        putRedPoint(entity.hasRedPoint)
                    }
                }
                // These types report card identity with a joined title, e.g. "Clock · Large";
                // missing parts print as "null".
                if (pageType == 1 || pageType == 2
                    || pageType == 17 || pageType == 10) {
                    putCardID(cardBean?.cardUuid)
                    putCardType(cardBean?.cardType ?: -1)
                    putCardTitle(expandContent?.contentTitle + " · " + expandContent?.contentSubTitle)
                }

                // Type 16 reports only the content title, without the subtitle.
                if (pageType == 16) {
                    putCardID(cardBean?.cardUuid)
                    putCardType(cardBean?.cardType ?: -1)
                    putCardTitle(expandContent?.contentTitle)
                }

                putComponentPickerID(expandContent?.implUniqueCode)
                putComponentName(expandContent?.contentSubTitle)
                putComponentType(expandContent?.implType)
                putComponentStyleSize(expandContent?.originStyle)
                putComponentPackageName(expandContent?.appInfo?.appPackage)
                putComponentPackageDisplayName(expandContent?.appInfo?.appName)
                putComponentPackageVersion(
                    expandContent?.appInfo?.appVersionName,
                    expandContent?.appInfo?.appVersionCode ?: -1
                )
                putComponentAdType(expandContent?.adInfo?.componentAdType)
                // Install status is taken from mamlInstallStatus, not from appInfo as the
                // horizontal scroll track does.
                putComponentPackageInstallStatus(expandContent?.mamlInstallStatus)
                putComponentIsSelfRun(
                    TextUtils.equals(
                        "com.miui.personalassistant",
                        expandContent?.appInfo?.appPackage
                    )
                )

                putMamlProductID(expandContent?.mamlImplInfo?.productId)
                putMamlVersion(expandContent?.mamlImplInfo?.mamlVersion ?: -1)
                putMamlEditable(expandContent?.mamlImplInfo?.canEdit == 1)
                putMamlTagCategory(expandContent?.mamlImplInfo?.tag)
                putMamlGroupName(expandContent?.mamlImplInfo?.groupName)
                putMamlGroupID(expandContent?.mamlImplInfo?.groupId)
                putMamlPurchasedPrice(expandContent?.priceInCent)

                // Location is skipped for type 10 and whenever either index is -1; otherwise both
                // are shifted by one, so position 0, column 1 gives (1, 2).
                if (pageType != 10) {
                    if (componentPosition != -1 && componentColumn != -1) {
                        putPickerItemLocation(componentPosition + 1, componentColumn + 1)
                    }
                }
                if (pageType == 1 || pageType == 2
                    || pageType == 17 || pageType == 9
                    || pageType == 10
                ) {
                    // Page-local info is read again; -1 when it or fromPage is absent.
                    val fromPage = cardExtension?.pageLocal?.getPageLocalInfo()?.fromPage
                        ?: -1
                    putPageOpenWay(fromPage)
                }
                // Only type 1 reports the area source, and it passes the first-launch flag from
                // PickerStats as the refresh value.
                if (pageType == 1) {
                    putComponentSourceType(regularWidgetEntity?.areaSource)
                    putIsRefresh(PickerStats.isFirstLaunch)
                }
                // For these types the reported page type equals pageType, because outside search
                // it was read from this same page info.
                if (pageType == 2 || pageType == 17
                    || pageType == 10
                ) {
                    putSourceCardID(sourceCard?.cardUuid)
                    putSourceCardTitle(sourceCard?.cardTitle)
                    putSourceCardType(sourceCard?.cardType ?: -1)
                    putPageID(pageInfo?.pageId)
                    putPageTitle(pageInfo?.pageTitle)
                    putPageType(pageInfo?.pageType ?: -1)
                }

                if (pageType == 9) {//筛选页
                    // Filter state is read from shared PickerConfig at build time, not captured
                    // per card.
                    putCurrentSizeSiftResult(PickerConfig.defaultText)
                    putCurrentColorSiftResult(PickerConfig.lastText)
                    putCurrentTypeSiftResult(PickerConfig.pendingText)
                    putCurrentPaySiftResult(PickerConfig.sourceText)
                }
                // Search fields are read from the shared SearchTrackState when the track is built,
                // so they reflect whichever search is current at that moment; the element type is
                // fixed to "maml".
                if (pageType == 8) {//搜索页
                    putSearchId(SearchTrackState.searchId)
                    putSearchKeyWord(SearchTrackState.searchKeyword)
                    putSearchType(SearchTrackState.searchType)
                    putSearchResultSource(expandContent?.searchSource)
                    putSearchResultElementType("maml")
                }
            }
        }
    }

}
