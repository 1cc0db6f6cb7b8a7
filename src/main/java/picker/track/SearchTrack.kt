/*
 * Builds the analytics track for a search-result card. The factory copies the current search id,
 * keyword and type from SearchTrackState and adds an optional list location. It then fills app
 * fields or suit fields depending on the card's content entity, using only the first item of its
 * content list. The mode passed in only chooses between two sets of exposure and click tip codes;
 * the receive tip is the same for every mode.
 */
package picker.track

import app.track.CardTrack
import app.picker.session.SearchTrackState
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Mode 1 picks one pair of exposure and click tips; every other value picks the other pair.
 */
class SearchTrack(private val mode: Int) : AppPackageTrack() {
    companion object {
        const val DEFAULT_TYPE = 0
    }

    override fun onExposureTrack() {
        if (mode == 1) {
            this.putTip("603.7.5.1.53162")
        } else {
            this.putTip("603.7.1.1.13940")
        }
    }

    override fun onClickTrack() {
        if (mode == 1) {
            this.putTip("603.7.5.1.53163")
        } else {
            this.putTip("603.7.1.1.13941")
        }
    }

    override fun onReceiveTrack() {
        this.putTip("603.7.0.1.17719")
    }

    object SearchTrackFactory {
        @JvmStatic
        @JvmOverloads
        fun createSearchTrack(
            listLocation: Int,
            module: Int,
            mode: Int,
            card: Card?
        ): SearchTrack {
            val track = SearchTrack(mode)
            // The shared search state is read at creation time, so later changes to
            // SearchTrackState do not reach an existing track.
            track.putSearchId(SearchTrackState.searchId)
            track.putSearchKeyWord(SearchTrackState.searchKeyword)
            track.putSearchType(SearchTrackState.searchType)
            // Location is recorded only when both indexes are known: (2, 0) becomes (3, 1), and -1
            // in either one leaves it out.
            if (listLocation != -1 && module != -1) {
                track.putPickerItemLocation(listLocation + 1, module + 1)
            }
            val entity = card?.cardContentEntity
            // Only the first content item is read; a null list or a null expandContent adds no app
            // fields at all.
            if (entity is SearchAppEntity) {
                val expandContent = entity.cardContentList?.get(DEFAULT_TYPE)?.expandContent
                if (expandContent != null) {
                    track.putComponentSourceType(entity.areaSource)
                    track.putSearchResultElementType("app")
                    track.putTrackParam("app_package_name", expandContent.appPackage)
                    track.putTrackParam("app_display_name", expandContent.appName)
                    val versionName = expandContent.appVersionName
                    // The code is converted again inside the install-status call, so the parameter
                    // and the lookup use the same value.
                    val versionCode: Int = expandContent.appVersionCode.toInt()
                    track.putTrackParam("app_package_version_name", versionName)
                    track.putTrackParam("app_package_version_code_new", versionCode)
                    val appPackage = expandContent.appPackage
                    // Install status needs a package name, so a null package leaves that field
                    // unset.
                    if (appPackage != null) {
                        track.putInstallStatus(
                            PickerDetailUtil.getTargetAppInstallStatus(
                                appPackage,
                                expandContent.appVersionCode.toInt()
                            )
                        )
                    }
                    track.putTrackParam("app_component_quantity", expandContent.amount)
                    track.putSearchResultSource(expandContent.searchSource)
                }
            }
            // The suit branch sets the source and element type even when expandContent is null;
            // then the id and name are null and the component quantity falls back to 0.
            if (entity is SearchSuitEntity) {
                track.putComponentSourceType(entity.areaSource)
                val expandContent = entity.cardContentList?.get(DEFAULT_TYPE)?.expandContent
                track.putSearchResultElementType("个性套装")
                track.putTrackParam("personal_suit_id", expandContent?.abilityId)
                track.putTrackParam("personal_suit_name", expandContent?.abilityName)
                track.putTrackParam(
                    "personal_suit_component_quantity",
                    expandContent?.amount ?: 0
                )
                track.putSearchResultSource(
                    if (expandContent != null) expandContent.searchSource else null
                )
            }
            // For a null card or any other entity type, the track carries only the search fields
            // and possibly the location.
            return track
        }
    }
}
