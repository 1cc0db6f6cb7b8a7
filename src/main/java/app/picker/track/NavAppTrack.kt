/*
 * Builds click and exposure tracking for app-type navigation entries. The companion create copies
 * package name, display title, version data and list position from a PickerNavContent into track
 * parameters. The two overrides choose the tip used when the card is exposed or clicked.
 */
package app.picker.track

import com.miui.personalassistant.picker.business.list.bean.PickerNavContent
import com.miui.personalassistant.utils.AppLog2

class NavAppTrack: BaseNavTrack() {

    override fun onExposureTrack() {
        putTip("603.22.3.1.20057")
    }

    override fun onClickTrack() {
        putTip("603.22.3.1.20062")
    }

    companion object{

        /**
         * Both guard failures return a track with no parameters rather than null, so callers
         * always get a usable object whose tips still come from the overrides.
         */
        fun create(pickerNavContent: PickerNavContent, position: Int): NavAppTrack {
            val navAppClickTrack = NavAppTrack()
            // 4: 应用导航类型
            if(pickerNavContent.contentType != 4){
                AppLog2.debugLog(TAG, "createNavAppTrack: Entity class type mismatch")
                return navAppClickTrack
            }
            if(pickerNavContent.expandContent == null){
                AppLog2.debugLog(TAG, "createNavAppTrack:pickerNavContent.expandContent is null")
                return navAppClickTrack
            }
            navAppClickTrack.putTrackParam("app_package_name", pickerNavContent.expandContent?.appPackage)
            navAppClickTrack.putTrackParam("app_display_name", pickerNavContent.expandContent?.title)
            // Version name and code are added only when appVersionCode is non-null, so neither key
            // is sent without the other; the code goes out as a Long under the _new key.
            pickerNavContent.expandContent!!.appVersionCode?.let {
                navAppClickTrack.putTrackParam("app_package_version_name",
                    pickerNavContent.expandContent!!.appVersionName)
                navAppClickTrack.putTrackParam("app_package_version_code_new", it.toLong())
            }
            navAppClickTrack.putTrackParam("app_location_in_module", position)
            return navAppClickTrack
        }

        private const val TAG = "NavAppTrack"
    }
}
