/*
 * Builds the analytics track for one app cell inside an app-group card, then supplies the exposure
 * and click tip codes. The factory first records the card id, type and a fixed title. It then
 * checks the content entity's type and the requested index before copying that app's name,
 * version, install status and widget count. Any failed check logs an error and returns the track
 * early with only the card fields set, so callers always get a non-null track.
 */
package picker.track

import app.track.CardTrack
import android.util.Log
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.core.bean.Card

class AppGroupCellTrack : AppPackageTrack() {
    companion object {
        @JvmStatic
        fun createAppGroupCellTrack(
            position: Int,
            appLocation: Int,
            card: Card,
            extension: CardExtension?
        ): AppGroupCellTrack {
            // Every return path hands back this same object, so a failed check yields a track
            // holding only card id, type and title.
            val track = AppGroupCellTrack()
            track.putCardID(card.cardUuid)
            track.putCardType(card.cardType)
            track.putCardTitle("支持小部件应用")
            val entity = card.cardContentEntity
            if (entity is AppGroupEntity) {
                val list = entity.cardContentList
                // A null content list counts as size 0 and takes the empty-list exit below.
                val size = list?.size ?: 0
                if (size == 0) {
                    Log.e(
                        "AppGroupCellTrack",
                        "createAppGroupCellTrack: The content list of the APP group card is empty "
                    )
                    return track
                }
                // Only indexes 0 through size - 1 pass: with 3 apps, 0, 1 and 2 are accepted,
                // while -1 and 3 log and return.
                if (appLocation < 0 || appLocation > size - 1) {
                    Log.e(
                        "AppGroupCellTrack",
                        "createAppGroupCellTrack: The parameter appLocation is invalid"
                    )
                    return track
                }
                val content = entity.cardContentList?.get(appLocation)?.expandContent
                // Falls back to -1 when the content or its version code is missing; the same value
                // is sent as a parameter and used for the install-status lookup.
                val versionCode: Int = content?.appVersionCode?.toInt() ?: -1
                track.putTrackParam("app_package_name", content?.appPackage)
                track.putTrackParam("app_display_name", content?.appName)
                track.putTrackParam("app_package_version_name", content?.appVersionName)
                track.putTrackParam("app_package_version_code_new", versionCode)
                val appPackage = content?.appPackage
                // The install-status lookup needs a package name, so with no package that field is
                // simply left unset.
                if (appPackage != null) {
                    track.putInstallStatus(
                        PickerDetailUtil.getTargetAppInstallStatus(
                            appPackage,
                            versionCode
                        )
                    )
                }
                track.putTrackParam("app_component_quantity", content?.appWidgetCount ?: -1)
                // Stored as given, zero-based, while the card position below is shifted to
                // one-based.
                track.putTrackParam("app_location_in_module", appLocation)
                // Position 0 becomes item location 1; the second coordinate is always 1 for this
                // cell type.
                track.putPickerItemLocation(position + 1, 1)
                // Uses -1 when the extension, page-local data or its info is null at any step of
                // the chain.
                val openWay = extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
                track.putPageOpenWay(openWay)
                return track
            }
            // Reached when the entity is null or of any type other than AppGroupEntity.
            Log.e(
                "AppGroupCellTrack",
                "createAppGroupCellTrack: Entity class type mismatch"
            )
            return track
        }
    }

    override fun onExposureTrack() {
        putTip("603.3.1.1.13935")
    }

    override fun onClickTrack() {
        putTip("603.3.1.1.13638")
    }
}
