/*
 * Records card-related tracking parameters under fixed keys. Each put method writes one key
 * through putTrackParam. Numeric card types become text labels through cardTypeMap. A picker
 * position becomes two separate integer parameters, one for the row and one for the column.
 */
package app.track

open class CardTrack : PageTrackParams() {

    fun putCardID(cardID: String?) {
        putTrackParam("card_id", cardID)
    }

    fun putCardTitle(cardTitle: String?) {
        putTrackParam("card_title", cardTitle)
    }

    fun putCardType(cardType: Int) {
        // An id missing from cardTypeMap, such as 7, gives a null label. Ids 1, 8 and 9 all report
        // the same general widget label, and -1 reports the empty label.
        putTrackParam("card_type", cardTypeMap[cardType])
    }

    fun putJumpPageID(pageID: String?) {
        putTrackParam("jump_page_id", pageID)
    }

    fun putJumpPageTitle(pageTitle: String?) {
        putTrackParam("jump_page_title", pageTitle)
    }

    fun putJumpPageType(pageType: Int) {
        // The page type label comes from pageTypeMap, keyed by the same Int id that was passed in.
        putTrackParam("jump_page_type", pageTypeMap.get(pageType))
    }

    fun putPickerItemLocation(row: Int, column: Int) {
        // Writes the row first and then the column as two independent keys, so either one can also
        // be set on its own.
        putPickerItemRowLocation(row)
        putPickerItemColumnLocation(column)
    }

    fun putPickerItemRowLocation(row: Int) {
        putTrackParam("picker_item_row_location", row)
    }

    fun putPickerItemColumnLocation(column: Int) {
        putTrackParam("picker_item_column_location", column)
    }

    fun putSearchResultSource(searchResultSource: String?) {
        putTrackParam("search_result_source", searchResultSource)
    }

    fun putSearchResultElementType(searchResultElementType: String?) {
        putTrackParam("search_result_element_type", searchResultElementType)
    }

    /**
     * Always writes red_dot_type with one of two fixed labels, so the parameter is present whether
     * or not a red dot is shown.
     */
    fun putRedPoint(isRedDot: Boolean) {
        if (isRedDot) {
            putTrackParam("red_dot_type", "红点")
        } else {
            putTrackParam("red_dot_type", "无")
        }
    }

    companion object {
        /**
         * This empty label is the one reported for card type -1.
         */
        private const val STR_CARD_TYPE_NONE = ""
        private const val STR_CARD_TYPE_GENERAL_WIDGET = "常规小部件"
        private const val STR_CARD_TYPE_BIG_BANNER = "大Banner"
        private const val STR_CARD_TYPE_APP_GROUP = "App组"
        private const val STR_CARD_TYPE_HORIZONTAL_SCROLL = "横滑卡片"
        private const val STR_CARD_TYPE_SMALL_BANNER = "小Banner"
        private const val STR_CARD_TYPE_LIST_PAGE = "列表Banner"
        private const val STR_CARD_TYPE_BANNER_GROUP = "banner组"
        const val INVALID_POS = -1
        // Card type id to the label reported in the "card_type" parameter
        internal val cardTypeMap: Map<Int, String> = mapOf(
                Pair(-1, STR_CARD_TYPE_NONE),
                Pair(1, STR_CARD_TYPE_GENERAL_WIDGET),
                Pair(2, STR_CARD_TYPE_BIG_BANNER),
                Pair(3, STR_CARD_TYPE_APP_GROUP),
                Pair(4, STR_CARD_TYPE_HORIZONTAL_SCROLL),
                Pair(5, STR_CARD_TYPE_SMALL_BANNER),
                Pair(9, STR_CARD_TYPE_GENERAL_WIDGET),
                Pair(8, STR_CARD_TYPE_GENERAL_WIDGET),
                Pair(30, STR_CARD_TYPE_LIST_PAGE),
                Pair(32, STR_CARD_TYPE_BANNER_GROUP)
        )
        const val APP_GROUP_CARD_TITLE = "支持小部件应用"
    }
}
