/*
 * Builds a search-result tracking record from a card. It first records the last exposure id, tag
 * and count from ExposureState as the search id, keyword and type. It then adds item params that
 * depend on the card's content. App results add package, version, install status, quantity and
 * source, while suit results add suit id, name, quantity and source. Exposure, click and receive
 * events each set their own fixed tip id.
 */
package picker.track

import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.core.bean.Card
import track.state.ExposureState

class SearchResultTrack : AppPackageTrack() {

    object SearchTrackFactory {
        @JvmStatic
        fun createSearchTrack(card: Card?): SearchResultTrack {
            val searchResultTrack = SearchResultTrack().apply {
                // These three params are set for every card, including null or unrecognised ones.
                putSearchId(ExposureState.lastExposureId)
                putSearchKeyWord(ExposureState.lastExposureTag)
                putSearchType(ExposureState.exposureCount)
                val contentEntity = card?.cardContentEntity
                if (contentEntity is SearchAppEntity) {
                    val contentList = contentEntity.cardContentList
                    val expandContent = contentList?.get(DEFAULT_INDEX)?.expandContent
                    // Unlike the suit branch, all app params, including element type and source,
                    // are skipped when the first item has no expandContent.
                    if (expandContent != null) {
                        putComponentSourceType(contentEntity.areaSource)
                        putSearchResultElementType("app")
                        putTrackParam("app_package_name", expandContent.appPackage)
                        putTrackParam("app_display_name", expandContent.appName)
                        val appVersionName = expandContent.appVersionName
                        val appVersionCode = expandContent.appVersionCode.toInt()
                        putTrackParam("app_package_version_name", appVersionName)
                        putTrackParam("app_package_version_code_new", appVersionCode)
                        val appPackage = expandContent.appPackage
                        // Install status needs a package name; without one no status param is
                        // added.
                        if (appPackage != null) {
                            // The status goes through putInstallStatus, so only a result of 0, 1
                            // or 2 produces a param.
                            putInstallStatus(PickerDetailUtil.getTargetAppInstallStatus(
                                appPackage,
                                expandContent.appVersionCode.toInt()))
                        }
                        putTrackParam("app_component_quantity", expandContent.amount)
                        putSearchResultSource(expandContent.searchSource)
                    }
                }

                if (contentEntity is SearchSuitEntity) {
                    putComponentSourceType(contentEntity.areaSource)
                    val contentList = contentEntity.cardContentList
                    val expandContent = contentList?.get(DEFAULT_INDEX)?.expandContent
                    putSearchResultElementType("个性套装")
                    putTrackParam("personal_suit_id", expandContent?.abilityId)
                    putTrackParam("personal_suit_name", expandContent?.abilityName)
                    // A missing suit amount is reported as 0, while the id and name before it may
                    // be null.
                    val suitQuantity = expandContent?.amount ?: 0
                    putTrackParam("personal_suit_component_quantity", suitQuantity)
                    putSearchResultSource(expandContent?.searchSource)
                }
            }
            return searchResultTrack
        }
    }

    override fun onExposureTrack() {
        putTip("603.7.1.1.13940")
    }

    override fun onClickTrack() {
        putTip("603.7.1.1.13941")
    }

    /**
     * Receive event, a hook that the other picker tracks shown here do not override.
     */
    override fun onReceiveTrack() {
        putTip("603.7.0.1.17719")
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
