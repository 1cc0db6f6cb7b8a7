/*
 * Tracking parameters for a hot-word entry, with fixed tip codes for exposure and for click.
 * Factory.create copies the term id, the term text and the page id from a PickerHotWordItemEntity.
 * It also derives a jump_type label from the entry's type and pageType.
 */
package tip

import com.miui.personalassistant.picker.bean.PickerHotWordItemEntity
import app.track.PageTrackParams

class HotWordTrackTip : PageTrackParams() {
    override fun onExposureTrack() {
        putTip("603.26.2.1.22468")
    }

    override fun onClickTrack() {
        putTip("603.26.2.1.22469")
    }

    object Factory {
        @JvmStatic
        fun create(data: PickerHotWordItemEntity): HotWordTrackTip {
            val hotWordTrackTip = HotWordTrackTip()
            hotWordTrackTip.putTrackParam("search_keyword_id", data.termUuid)
            hotWordTrackTip.putTrackParam("search_keyword", data.term)
            val type = data.type
            val pageType = data.pageType
            // Types 1 to 3 set a label. Any other type adds no jump_type, while type 2 with a
            // pageType other than 2 or 10 records an empty string.
            when(type){
                1->hotWordTrackTip.putTrackParam("jump_type", "搜索结果")
                2->hotWordTrackTip.putTrackParam(
                    "jump_type",
                    when(pageType){
                        2->"瀑布流页"
                        10->"图文页"
                        else->""
                    }
                )
                3->hotWordTrackTip.putTrackParam("jump_type", "详情页")
            }
            hotWordTrackTip.putTrackParam("page_id", data.pageUuid)
            return hotWordTrackTip
        }
    }

    companion object {
        const val zeroValue = 0
    }
}
