/*
 * Builds an app-search tracking record from a card and tags it with fixed tip ids for exposure and
 * click. The factory reads only the first content item of a SearchAppEntity. It copies that item's
 * package, name, version, amount and module position into track params. Any other card type, or a
 * null card, yields a track with none of these params.
 */
package picker.track

import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.core.bean.Card

class SearchAppTrack : AppPackageTrack() {

    object SearchAppTrackFactory {
        @JvmStatic
        fun createSearchAppTrack(card: Card?, appLocation: Int): SearchAppTrack {
            val searchAppTrack = SearchAppTrack().apply {
                val contentEntity = card?.cardContentEntity
                if (contentEntity is SearchAppEntity) {
                    val contentList = contentEntity.cardContentList
                    // Only index 0 is read. A null list or null expandContent makes every value
                    // below null.
                    val expandContent = contentList?.get(DEFAULT_INDEX)?.expandContent
                    putTrackParam("app_package_name", expandContent?.appPackage)
                    putTrackParam("app_display_name", expandContent?.appName)
                    // A missing version code or quantity is recorded as -1 rather than null, so
                    // the param is always present.
                    val appVersionCode = expandContent?.appVersionCode?.toInt() ?: -1
                    putTrackParam("app_package_version_name", expandContent?.appVersionName)
                    putTrackParam("app_package_version_code_new", appVersionCode)
                    val searchAppQuantity = expandContent?.amount ?: -1
                    putTrackParam("app_component_quantity", searchAppQuantity)
                    // appLocation comes from the caller and is recorded only for SearchAppEntity
                    // cards.
                    putTrackParam("app_location_in_module", appLocation)
                }
            }
            return searchAppTrack
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
    /**
     * 应用曝光
     */
    override fun onExposureTrack() {
        putTip("603.33.3.1.29140")
    }

    /**
     * 应用点击
     */
    override fun onClickTrack() {
        putTip("603.33.3.1.29141")
    }
}
