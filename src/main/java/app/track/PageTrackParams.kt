/*
 * Turns page-tracking inputs into labelled fields and writes each one through the inherited
 * putTrackParam under a fixed snake_case key. Page types and page-open ways are integer codes (or
 * source names, for open ways), which two companion lookup tables resolve to fixed label
 * constants. The other put methods pass the caller's value through, sometimes after giving it a
 * default or turning it into text. Each method writes its own key or keys and reads no shared
 * state, so callers can use them in any order.
 */
package app.track

/**
 * Open so that subclasses can add fields or override putComponentQuantity, which is the only open
 * member here.
 */
open class PageTrackParams: PickerTrackParams() {

  companion object {
    /**
     * Public codes that callers pass to putSearchType; these two are the only values that method
     * records.
     */
    const val SEARCH_HOVER = 1
    const val SEARCH_CLICK = 2

    /**
     * The label constants are private, so callers choose a label only by passing the matching code
     * to putPageType, putPageOpenWay or putSearchType.
     */
    private const val STR_PAGE_TYPE_NONE = ""
    private const val STR_PAGE_TYPE_RECOMMEND = "\u9996\u9875"
    private const val STR_PAGE_TYPE_WATERFALL = "\u7011\u5e03\u6d41\u9875"
    private const val STR_PAGE_TYPE_LIST = "\u5217\u8868\u9875"
    private const val STR_PAGE_TYPE_NAV = "\u5bfc\u822a\u9875"
    private const val STR_PAGE_TYPE_DETAIL = "\u8be6\u60c5\u9875"
    private const val STR_PAGE_TYPE_CATEGORY = "\u5206\u7c7b\u9875"
    private const val STR_PAGE_TYPE_SEARCH_CENTER = "\u641c\u7d22\u4e2d\u5fc3\u9875"
    private const val STR_PAGE_TYPE_SEARCH_RESULT = "\u641c\u7d22\u7ed3\u679c\u9875"
    private const val STR_PAGE_TYPE_FILTER = "\u7b5b\u9009\u9875"
    private const val STR_PAGE_TYPE_IMAGE_TEXT = "\u56fe\u6587\u9875"

    /**
     * Several groups below have their own NONE constant, and all of them are stored under key 0 in
     * pageOpenWayMap.
     */
    private const val STR_HOME_PAGE_OPEN_WAY_FORM_NONE = ""
    private const val STR_HOME_PAGE_OPEN_WAY_FROM_ASSISTANT = "\u8d1f\u4e00\u5c4f\u6dfb\u52a0\u5165\u53e3"
    private const val STR_HOME_PAGE_OPEN_WAY_FROM_LAUNCHER = "\u684c\u9762\u6dfb\u52a0\u5165\u53e3"
    private const val STR_HOME_PAGE_OPEN_WAY_FROM_INTERNAL = "\u5546\u5e97\u5185\u8fd4\u56de"
    private const val STR_HOME_PAGE_OPEN_WAY_FROM_RECOMMEND_IMAGE = "\u8d1f\u4e00\u5c4f\u63a8\u8350\u5361\u7247\u515c\u5e95\u56fe"

    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_NONE = ""
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_HOME = "\u9996\u9875"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_APP_LIST = "app\u7ec4\u4e8c\u7ea7\u9875"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_WATERFALL = "\u7011\u5e03\u6d41\u9875"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_TEXT = "\u56fe\u6587\u9875"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH = "\u641c\u7d22\u7ed3\u679c\u9875"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_RECOMMEND = "\u8d1f\u4e00\u5c4f\u63a8\u8350\u5361\u7247\u63a8\u8350\u4f4d"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_THIRD = "\u5e94\u7528\u5185"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_SHORT_CUT = "\u5e94\u7528shortcut"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_NAV = "\u5bfc\u822a\u680f"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH_GUESS = "\u641c\u7d22\u4e2d\u5fc3\u731c\u4f60\u60f3\u641c"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH_APP_LIST = "\u641c\u7d22\u4e2d\u5fc3app\u7ec4\u5217\u8868"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_FILTER = "\u7b5b\u9009\u5668"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_CATEGORY_HORIZONTAL = "\u5206\u7c7b\u9875\u9762\u6a2a\u6ed1\u5361\u7247"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_FUN_PAGE = "\u8da3\u5473tab\u9875\u9762\u5217\u8868\u9875\u5361\u7247"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_ORDER_LIST = "\u5df2\u8d2d\u6e05\u5355\u9875\u9762\u5217\u8868\u9875\u5361\u7247"
    private const val STR_DETAIL_PAGE_OPEN_WAY_FROM_THEME = "\u4e3b\u9898"

    private const val STR_FILTER_PAGE_OPEN_WAY_FROM_NONE = ""
    private const val STR_FILTER_PAGE_OPEN_WAY_FROM_REPLACE_IN_ASSISTANT = "\u8d1f\u4e00\u5c4fshortcut"
    private const val STR_FILTER_PAGE_OPEN_WAY_FROM_REPLACE_IN_LAUNCHER = "\u684c\u9762shortcut"
    private const val STR_FILTER_PAGE_OPEN_WAY_FROM_SEARCH_RESULT = "\u641c\u7d22\u7ed3\u679c\u9875"

    /**
     * The image-text group adds only four labels of its own; pageOpenWayMap also sends codes 44
     * and 45 to labels from the detail-page group.
     */
    private const val STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_BANNER = "\u9996\u9875\u5927banner"
    private const val STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_APP_GROUP = "\u9996\u9875app\u7ec4"
    private const val STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_HORIZONTAL = "\u9996\u9875\u6a2a\u6ed1\u5361\u7247"
    private const val STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_BANNER_GROUP = "banner\u7ec4"

    /**
     * These labels are keyed by source-name strings instead of numbers, and some of them repeat
     * texts from the groups above.
     */
    private const val STR_PAGE_OPEN_WAY_FROM_HOME = "\u9996\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_SERVICE_DIRECT = "\u5feb\u6377\u529f\u80fd"
    private const val STR_PAGE_OPEN_WAY_FROM_SEARCH_RESULT = "\u641c\u7d22\u7ed3\u679c\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_APP_LIST = "app\u7ec4\u4e8c\u7ea7\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_LIST = "\u5217\u8868\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_WATERFULL = "\u7011\u5e03\u6d41\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_DETAIL = "\u8be6\u60c5\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_MAML_EDIT = "maml\u7f16\u8f91\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_INTER = "\u5e94\u7528\u5185"
    private const val STR_PAGE_OPEN_WAY_FROM_PUSH = "\u4eba\u5de5PUSH"
    private const val STR_PAGE_OPEN_WAY_FROM_NAV = "\u5bfc\u822a\u680f"
    private const val STR_PAGE_OPEN_WAY_FROM_SEARCH_CENTER = "\u641c\u7d22\u4e2d\u5fc3"
    private const val STR_PAGE_OPEN_WAY_FROM_CATEGORY = "\u5206\u7c7b\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_CATEGORY_PAGE = "\u529f\u80fd\u5206\u7c7b\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_FUN = "\u8da3\u5473\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_FILTER = "\u7b5b\u9009\u9875"
    private const val STR_PAGE_OPEN_WAY_FROM_TEXT_IMAGE = "\u56fe\u6587\u9875"

    /**
     * Stack-edit open ways use codes 51 and 52, which follow the string keys in pageOpenWayMap.
     */
    private const val STR_STACK_EDIT_PAGE_OPEN_WAY_FROM_SHORT_CUT = "shortcut\u5165\u53e3"
    private const val STR_STACK_EDIT_PAGE_OPEN_WAY_FROM_BACK = "\u5176\u4ed6\u9875\u9762\u8fd4\u56de"

    /**
     * Covers codes -1 and 1 to 10, plus 17, which gets the same label as 2. A lookup of any other
     * Int returns null, and putPageType passes that null straight to putTrackParam.
     */
    internal val pageTypeMap = mapOf(
        -1 to STR_PAGE_TYPE_NONE,
        1 to STR_PAGE_TYPE_RECOMMEND,
        2 to STR_PAGE_TYPE_WATERFALL,
        3 to STR_PAGE_TYPE_LIST,
        4 to STR_PAGE_TYPE_NAV,
        5 to STR_PAGE_TYPE_DETAIL,
        6 to STR_PAGE_TYPE_CATEGORY,
        7 to STR_PAGE_TYPE_SEARCH_CENTER,
        8 to STR_PAGE_TYPE_SEARCH_RESULT,
        9 to STR_PAGE_TYPE_FILTER,
        10 to STR_PAGE_TYPE_IMAGE_TEXT,
        17 to STR_PAGE_TYPE_WATERFALL
    )

    // Keys are either numeric open-way codes or source page names
    private val pageOpenWayMap: Map<out Any, String> = mapOf(
        0 to STR_HOME_PAGE_OPEN_WAY_FORM_NONE,
        1 to STR_HOME_PAGE_OPEN_WAY_FROM_ASSISTANT,
        2 to STR_HOME_PAGE_OPEN_WAY_FROM_LAUNCHER,
        3 to STR_HOME_PAGE_OPEN_WAY_FROM_INTERNAL,
        4 to STR_HOME_PAGE_OPEN_WAY_FROM_RECOMMEND_IMAGE,
        5 to STR_PAGE_OPEN_WAY_FROM_PUSH,
        0 to STR_DETAIL_PAGE_OPEN_WAY_FROM_NONE,
        11 to STR_DETAIL_PAGE_OPEN_WAY_FROM_HOME,
        12 to STR_DETAIL_PAGE_OPEN_WAY_FROM_APP_LIST,
        13 to STR_DETAIL_PAGE_OPEN_WAY_FROM_WATERFALL,
        14 to STR_DETAIL_PAGE_OPEN_WAY_FROM_TEXT,
        15 to STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH,
        16 to STR_DETAIL_PAGE_OPEN_WAY_FROM_RECOMMEND,
        17 to STR_DETAIL_PAGE_OPEN_WAY_FROM_THIRD,
        18 to STR_DETAIL_PAGE_OPEN_WAY_FROM_SHORT_CUT,
        19 to STR_PAGE_OPEN_WAY_FROM_PUSH,
        20 to STR_DETAIL_PAGE_OPEN_WAY_FROM_NAV,
        21 to STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH_GUESS,
        22 to STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH_APP_LIST,
        23 to STR_DETAIL_PAGE_OPEN_WAY_FROM_FILTER,
        24 to STR_DETAIL_PAGE_OPEN_WAY_FROM_CATEGORY_HORIZONTAL,
        25 to STR_DETAIL_PAGE_OPEN_WAY_FROM_FUN_PAGE,
        26 to STR_DETAIL_PAGE_OPEN_WAY_FROM_ORDER_LIST,
        27 to STR_DETAIL_PAGE_OPEN_WAY_FROM_THEME,
        0 to STR_FILTER_PAGE_OPEN_WAY_FROM_NONE,
        31 to STR_FILTER_PAGE_OPEN_WAY_FROM_REPLACE_IN_ASSISTANT,
        32 to STR_FILTER_PAGE_OPEN_WAY_FROM_REPLACE_IN_LAUNCHER,
        33 to STR_FILTER_PAGE_OPEN_WAY_FROM_SEARCH_RESULT,
        0 to STR_DETAIL_PAGE_OPEN_WAY_FROM_NONE,
        41 to STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_BANNER,
        42 to STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_APP_GROUP,
        43 to STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_HORIZONTAL,
        44 to STR_DETAIL_PAGE_OPEN_WAY_FROM_CATEGORY_HORIZONTAL,
        45 to STR_DETAIL_PAGE_OPEN_WAY_FROM_SEARCH_GUESS,
        46 to STR_PAGE_OPEN_WAY_FROM_PUSH,
        47 to STR_IMAGE_TEXT_PAGE_OPEN_WAY_FROM_HOME_BANNER_GROUP,
        "recommend" to STR_PAGE_OPEN_WAY_FROM_HOME,
        "service_direct" to STR_PAGE_OPEN_WAY_FROM_SERVICE_DIRECT,
        "search_result" to STR_PAGE_OPEN_WAY_FROM_SEARCH_RESULT,
        "appList" to STR_PAGE_OPEN_WAY_FROM_APP_LIST,
        "list" to STR_PAGE_OPEN_WAY_FROM_LIST,
        "waterfull" to STR_PAGE_OPEN_WAY_FROM_WATERFULL,
        "detail" to STR_PAGE_OPEN_WAY_FROM_DETAIL,
        "fenriLia" to STR_PAGE_OPEN_WAY_FROM_MAML_EDIT,
        "internal" to STR_PAGE_OPEN_WAY_FROM_INTER,
        "push" to STR_PAGE_OPEN_WAY_FROM_PUSH,
        "nav" to STR_PAGE_OPEN_WAY_FROM_NAV,
        "search_center" to STR_PAGE_OPEN_WAY_FROM_SEARCH_CENTER,
        "category" to STR_PAGE_OPEN_WAY_FROM_CATEGORY,
        "category_page" to STR_PAGE_OPEN_WAY_FROM_CATEGORY_PAGE,
        "fun_page" to STR_PAGE_OPEN_WAY_FROM_FUN,
        "filter" to STR_PAGE_OPEN_WAY_FROM_FILTER,
        "text_image" to STR_PAGE_OPEN_WAY_FROM_TEXT_IMAGE,
        51 to STR_STACK_EDIT_PAGE_OPEN_WAY_FROM_SHORT_CUT,
        52 to STR_STACK_EDIT_PAGE_OPEN_WAY_FROM_BACK
    )
  }

  /**
   * The label comes from CardTrackEvent.cardTypeMap. A missing key gives null, and the cast to
   * String? throws ClassCastException if the stored value is non-null and not a String.
   */
  fun putSourceCardType(type: Int) {
    putTrackParam("source_card_type", CardTrackEvent.cardTypeMap[type] as String?)
  }

  fun putSourceCardTitle(cardTitle: String?) {
    putTrackParam("source_card_title", cardTitle)
  }

  fun putSourceCardID(cardId: String?) {
    putTrackParam("source_card_id", cardId)
  }

  fun putSearchId(searchId: String?) {
    putTrackParam("search_id", searchId)
  }

  /**
   * Looks up whatever key the caller passes. Integer codes and source-name strings both match, but
   * a Long or another boxed type with the same number matches no key and gives null. Key 0 appears
   * four times in the table, and mapOf keeps only the last pair given for it. Codes 5, 19 and 46,
   * and the string "push", all give the same label.
   */
  fun putPageOpenWay(pageOpenWay: Any?) {
    putTrackParam("page_open_way", pageOpenWayMap[pageOpenWay])
  }


  /**
   * For example, putPageType(17) writes the same page_type label as putPageType(2).
   */
  fun putPageType(pageType: Int) {
    putTrackParam("page_type", pageTypeMap[pageType])
  }

  fun putPageTitle(pageTitle: String?) {
    putTrackParam("page_title", pageTitle)
  }

  fun putPageID(pageID: String?) {
    putTrackParam("page_id", pageID)
  }

  /**
   * A null location is stored as -1, so the item_location key always gets a value. startPaging is
   * written under the item_name key exactly as given, null included.
   */
  fun putItemLocation(itemLocation: Int?, startPaging: String?) {
    putTrackParam("item_location", itemLocation ?: -1)
    putTrackParam("item_name", startPaging)
  }

  /**
   * The array arrives already serialized as a String. Any formatting is the caller's job.
   */
  fun putItemArray(itemArray: String?) {
    putTrackParam("item_array", itemArray)
  }

  /**
   * Stores the Boolean as the text "true" or "false", not as a Boolean value.
   */
  fun putIsRefresh(isRefresh: Boolean) {
    putTrackParam("is_refresh", if (isRefresh) "true" else "false")
  }

  /**
   * The four sift-result methods each write one filter choice under its own key and do not check
   * it.
   */
  fun putCurrentTypeSiftResult(type: String?) {
    putTrackParam("current_type_sift_result", type)
  }

  fun putCurrentSizeSiftResult(size: String?) {
    putTrackParam("current_size_sift_result", size)
  }
  fun putCurrentPaySiftResult(contentFees: String?) {
    putTrackParam("current_pay_sift_result", contentFees)
  }

  /**
   * The key is spelled current_colour_sift_result, and anything that reads these fields must use
   * that spelling.
   */
  fun putCurrentColorSiftResult(value: String?) {
    putTrackParam("current_colour_sift_result", value)
  }

  /**
   * Only SEARCH_HOVER (1) and SEARCH_CLICK (2) write search_type. Any other code writes nothing,
   * so the key keeps any value it already had, or stays unset.
   */
  fun putSearchType(searchType: Int) {
    when (searchType) {
      SEARCH_HOVER -> {
        putTrackParam("search_type", "\u60ac\u505c\u89e6\u53d1")
      }
      SEARCH_CLICK -> {
        putTrackParam("search_type", "\u70b9\u51fb\u641c\u7d22\u6309\u94ae\u89e6\u53d1")
      }
      else -> {
      }
    }
  }

  fun putSearchKeyWord(keyWord: String?) {
    putTrackParam("search_keyword", keyWord)
  }

  /**
   * Compares by equality against Int 1 and 2, so a boxed Long 1 or the String "1" matches neither.
   * For those inputs, and for null or any other value, component_source_type is not written.
   */
  fun putComponentSourceType(type: Any?) {
    if (type == 1) {
      putTrackParam("component_source_type", "\u8fd0\u8425\u533a")
    } else if (type == 2) {
      putTrackParam("component_source_type", "\u586b\u5145\u533a")
    }
  }
  /**
   * Writes the Int without changing it. Unlike putItemLocation, there is no default, since the
   * parameter cannot be null.
   */
  open fun putComponentQuantity(quantity: Int) {
    putTrackParam("component_quantity", quantity)
  }
}
