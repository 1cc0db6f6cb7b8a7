/*
 * Builds tracking for personal-tag navigation entries. create checks the content type and
 * expandContent, then records the tag title, a jump page id taken from baseContent and the
 * position. The overrides pick the exposure and click tips.
 */
package app.picker.track

import android.util.Log
import com.miui.personalassistant.picker.business.list.bean.PickerNavContent

class NavIndTrack: BaseNavTrack() {

    override fun onExposureTrack() {
        putTip("603.22.2.1.20056")
    }

    override fun onClickTrack() {
        putTip("603.22.2.1.20060")
    }

    companion object{

        /**
         * 创建导航标识卡片跟踪类
         * @param pickerNavContent 卡片实体类
         * @param position 卡片位置
         */
        fun create(pickerNavContent: PickerNavContent, position: Int) : NavIndTrack {
            // On either mismatch the method logs an error and returns the bare track, so it can
            // still report, just without tag parameters.
            val navClickTrack = NavIndTrack()
            // 1: 个人标签导航类型
            if(pickerNavContent.contentType != 1){
                Log.e(TAG, "createNavIndTrack: Entity class type mismatch")
                return navClickTrack
            }
            if(pickerNavContent.expandContent == null){
                Log.e(TAG, "createNavIndTrack: pickerNavContent.expandContent is null")
                return navClickTrack
            }
            navClickTrack.putTrackParam("personal_tag_name", pickerNavContent.expandContent?.title)

            // The jump page id is taken from baseContent, not from expandContent.
            navClickTrack.putJumpPageID(pickerNavContent.baseContent)

            navClickTrack.putTrackParam("personal_tag_location_in_module", position)
            return navClickTrack
        }

        private const val TAG = "NavIndTrack"
    }
}
