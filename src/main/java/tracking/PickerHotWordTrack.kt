/*
 * Builds hot-word click and exposure tracks. The Factory copies the keyword id, keyword and page
 * id from the entity and derives jump_type from its type.
 */
package tracking

import app.track.PageTrackParams
import com.miui.personalassistant.picker.bean.PickerHotWordItemEntity

/**
 * 热词曝光、点击
 */
class PickerHotWordTrack : PageTrackParams() {

    override fun onClickTrack() {
        putTip("603.26.2.1.22469")
    }

    override fun onExposureTrack() {
        putTip("603.26.2.1.22468")
    }

    companion object {
        const val DEFAULT_TYPE = 0
    }

    object Factory {

        /**
         * @param data 热词数据
         */
        @JvmStatic
        fun create(data: PickerHotWordItemEntity): PickerHotWordTrack {
            val track = PickerHotWordTrack()
            track.putTrackParam("search_keyword_id", data.termUuid)
            track.putTrackParam("search_keyword", data.term)
            // Types 1 and 3 map directly, type 2 depends on pageType, and any other type adds no
            // jump_type parameter.
            when (data.type) {
                1 -> track.putTrackParam("jump_type", "搜索结果")
                2 -> {
                    // Page types 2 and 10 have labels, so type 2 with pageType 5, for example,
                    // gets an empty jump_type.
                    val jumpType = when (data.pageType) {
                        2 -> "瀑布流页"
                        10 -> "图文页"
                        else -> ""
                    }
                    track.putTrackParam("jump_type", jumpType)
                }
                3 -> track.putTrackParam("jump_type", "详情页")
            }
            track.putTrackParam("page_id", data.pageUuid)
            return track
        }
    }
}
