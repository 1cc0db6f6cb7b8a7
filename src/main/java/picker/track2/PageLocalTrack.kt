/*
 * Result-tracking params that stamp a fixed tip and can be filled from a PageLocalInfo with its
 * page and source-card details and the page-open way.
 */
package picker.track2

import com.miui.personalassistant.picker.core.track.pagelocal.PageLocalInfo

// 603.21.1.1.19505
class PageLocalTrack : PageOpenResultTrack() {

    init {
        putTip("603.21.1.1.19505")
    }

    companion object {

        @JvmStatic
        fun fromPageLocalInfo(pageLocalInfo: PageLocalInfo?): PageLocalTrack {
            return PageLocalTrack().apply {
                // Numeric fields fall back to -1 when the info or its nested object is null;
                // string fields and the open way pass null through.
                putPageType(pageLocalInfo?.pageInfo?.pageType ?: -1)
                putPageID(pageLocalInfo?.pageInfo?.pageId)
                putPageTitle(pageLocalInfo?.pageInfo?.pageTitle)
                putSourceCardType(pageLocalInfo?.sourceCard?.cardType ?: -1)
                putSourceCardID(pageLocalInfo?.sourceCard?.cardUuid)
                putSourceCardTitle(pageLocalInfo?.sourceCard?.cardTitle)
                putPageOpenWay(pageLocalInfo?.fromPage)
            }
        }
    }
}
