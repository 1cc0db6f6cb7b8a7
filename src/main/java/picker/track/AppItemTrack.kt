/*
 * Copies one list entry's app package, name, version, install status and widget count into
 * tracking parameters, and gives the default exposure and click tip codes. Subclasses can replace
 * those tip codes and add page-level fields after calling bindAppData.
 */
package picker.track

import app.track.CardTrack
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData

open class AppItemTrack : AppPackageTrack() {
    override fun onExposureTrack() {
        putTip("603.26.4.1.22471")
    }

    override fun onClickTrack() {
        putTip("603.26.4.1.22472")
    }

    fun bindAppData(data: PickerListAppData, itemPosition: Int) {
        putTrackParam("app_package_name", data.appPackage)
        putTrackParam("app_display_name", data.appName)
        val versionName = data.appVersionName
        val versionCode = data.appVersionCode
        putTrackParam("app_package_version_name", versionName)
        putTrackParam("app_package_version_code_new", versionCode)
        // Install status is looked up only for a non-empty package name; otherwise the field stays
        // unset.
        if (!(data.appPackage.isNullOrEmpty())) {
            putInstallStatus(
                PickerDetailUtil.getTargetAppInstallStatus(
                    data.appPackage,
                    data.appVersionCode
                )
            )
        }
        putTrackParam("app_component_quantity", data.appWidgetAmount)
        // Converts the caller's zero-based position to one-based, so position 0 is recorded as 1.
        putTrackParam("app_location_in_module", itemPosition + 1)
    }
}
