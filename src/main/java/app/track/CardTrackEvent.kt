/*
 * Adds card-level keys to the page parameters: each setter writes one fixed key through the
 * inherited putTrackParam. The card and jump type setters first turn integer codes into text
 * labels through lookup maps.
 */
package app.track

open class CardTrackEvent : PageTrackParams() {

    companion object {
        const val INVALID_POS = -1

        private const val STR_CARD_TYPE_NONE = ""

        private const val STR_CARD_TYPE_BIG_BANNER = "大Banner"

        private const val STR_CARD_TYPE_APP_GROUP = "App组"

        private const val STR_CARD_TYPE_HORIZONTAL_SCROLL = "横滑卡片"

        private const val STR_CARD_TYPE_SMALL_BANNER = "小Banner"

        private const val STR_CARD_TYPE_GENERAL_WIDGET = "常规小部件"

        private const val STR_CARD_TYPE_LIST_PAGE = "列表Banner"

        private const val STR_CARD_TYPE_BANNER_GROUP = "banner组"

        private const val STR_CARD_TYPE_DIAMOND_GRID = "金刚位"

        private const val STR_CARD_TYPE_QUICK_FUNCTION = "快捷功能"

        const val APP_GROUP_CARD_TITLE = "支持小部件应用"

        /**
         * Codes 1, 8 and 9 share the general-widget label; a code absent here, such as 7, looks up
         * null.
         */
        val cardTypeMap = mapOf(
            -1 to STR_CARD_TYPE_NONE,
            //通用卡板块
            1 to STR_CARD_TYPE_GENERAL_WIDGET,
            //大banner卡板块
            2 to STR_CARD_TYPE_BIG_BANNER,
            //APP组卡板块
            3 to STR_CARD_TYPE_APP_GROUP,
            //横滑卡板块
            4 to STR_CARD_TYPE_HORIZONTAL_SCROLL,
            //小banner卡板块
            5 to STR_CARD_TYPE_SMALL_BANNER,
            9 to STR_CARD_TYPE_GENERAL_WIDGET,
            8 to STR_CARD_TYPE_GENERAL_WIDGET,
            // banner组卡板块
            32 to STR_CARD_TYPE_BANNER_GROUP,
            30 to STR_CARD_TYPE_LIST_PAGE,
            // 金刚位卡板块
            36 to STR_CARD_TYPE_DIAMOND_GRID,
            // 快捷功能
            38 to STR_CARD_TYPE_QUICK_FUNCTION
        )
    }


    /**
     * Nullable arguments here and below reach putTrackParam(String?), so a null is stored as an
     * empty string rather than dropped.
     */
    fun putSearchResultSource(search_result_source: String?) {
        putTrackParam("search_result_source", search_result_source)
    }

    fun putSearchResultElementType(search_result_element_type: String?) {
        putTrackParam("search_result_element_type", search_result_element_type)
    }

    fun putCardID(card_id: String?) {
        putTrackParam("card_id", card_id)
    }

    fun putCardTitle(card_title: String?) {
        putTrackParam("card_title", card_title)
    }

    /**
     * An unmapped code such as 7 yields null, which the String? overload stores as an empty
     * string.
     */
    fun putCardType(card_type: Int) {
        putTrackParam("card_type", cardTypeMap[card_type])
    }

    fun putJumpPageID(jump_page_id: String?) {
        putTrackParam("jump_page_id", jump_page_id)
    }

    fun putJumpPageTitle(jump_page_title: String?) {
        putTrackParam("jump_page_title", jump_page_title)
    }

    /**
     * Works like putCardType, but looks the code up in pageTypeMap.
     */
    fun putJumpPageType(jumpType: Int) {
        putTrackParam("jump_page_type", pageTypeMap[jumpType])
    }

    /**
     * Writes two separate keys, row first and then column, rather than one combined value.
     */
    fun putPickerItemLocation(picker_item_row_location: Int, picker_item_column_location: Int) {
        putPickerItemRowLocation(picker_item_row_location)
        putPickerItemColumnLocation(picker_item_column_location)
    }

    fun putPickerItemRowLocation(picker_item_row_location: Int) {
        putTrackParam("picker_item_row_location", picker_item_row_location)
    }

    fun putPickerItemColumnLocation(picker_item_column_location: Int) {
        putTrackParam("picker_item_column_location", picker_item_column_location)
    }

    /**
     * Always writes red_dot_type with one of two fixed labels, so the key is present whether or
     * not a red dot shows.
     */
    fun putRedPoint(isRedPoint: Boolean) {
        if (isRedPoint) {
            putTrackParam("red_dot_type", "红点")
        } else {
            putTrackParam("red_dot_type", "无")
        }
    }

}
