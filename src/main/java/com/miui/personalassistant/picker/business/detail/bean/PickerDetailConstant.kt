/*
 * Holds the fixed codes the widget picker detail page uses: where the page was opened from, which
 * entrance led there, whether a target resource is ready or downloading, the shape of multi-image
 * items, the type codes put into detail queries, and the item types, install states, sizes, styles
 * and error codes read back from responses. Every member is a compile-time constant in a single
 * object, so each use is inlined where it appears.
 */
package com.miui.personalassistant.picker.business.detail.bean

/**
 * 选择卡片详情页常量
 *
 */
object PickerDetailConstant {
    const val OPEN_PICKER_DETAIL_FROM_MINUS = 1 // 负一屏
    const val OPEN_PICKER_DETAIL_FROM_HOME = 2 // 桌面
    const val OPEN_PICKER_DETAIL_FROM_THIRD_APP = 3 // 外部应用

    /**
     * Entrance codes: 0 stands for every entrance that is neither a recommend card nor a stack
     * card.
     */
    const val ENTRANCE_OTHER = 0
    const val ENTRANCE_RECOMMEND_CARD = 1
    const val ENTRANCE_STACK_CARD = 2

    /**
     * Target resource states run from available (0) through needing download and downloading to
     * download error (3).
     */
    const val TARGET_SOURCE_OK = 0 // 可用
    const val TARGET_SOURCE_NEED_DOWNLOAD = 1 // 需要下载
    const val TARGET_SOURCE_DOWNLOADING = 2 // 下载中
    const val TARGET_SOURCE_DOWNLOAD_ERROR = 3 // 下载出错

    const val MULTI_IMAGE_SELECT_SHAPE_TYPE_OVAL = 0 //圆形小组件
    const val MULTI_IMAGE_SELECT_SHAPE_TYPE_RECTANGLE = 1 //多图矩形小组件

    // ================= query param =================
    const val QUERY_PARAM_TYPE_WIDGET = 1
    /**
     * The query type codes are not contiguous: theme MAML is 6 while suit is 7, and 4, 5 and 11
     * are not used here, so match codes by name rather than by range.
     */
    const val QUERY_PARAM_TYPE_MAML = 2
    const val QUERY_PARAM_TYPE_APP = 3
    const val QUERY_PARAM_TYPE_SUIT = 7
    const val QUERY_PARAM_TYPE_THEME_MAML = 6
    const val QUERY_PARAM_TYPE_FUN = 8
    const val QUERY_PARAM_TYPE_MAML_ORDER = 9
    const val QUERY_PARAM_TYPE_FROM_THEME_WIDGET_DETAIL = 10
    const val QUERY_PARAM_TYPE_BACK_SCREEN = 12


    // ================= response =================

    const val RESPONSE_ITEM_TYPE_WIDGET = 1 // 卡片
    const val RESPONSE_ITEM_TYPE_MAML = 2 // MAML
    /**
     * Service delivery items use code 5, skipping 3 and 4.
     */
    const val RESPONSE_ITEM_TYPE_SERVICE_DELIVERY = 5 // 应用

    const val RESPONSE_ITEM_WIDGET_INSTALL_STATUS_NONE = 0 // 未安装
    const val RESPONSE_ITEM_WIDGET_INSTALL_STATUS_OK = 1 // 已安装
    const val RESPONSE_ITEM_WIDGET_INSTALL_STATUS_UPGRADE = 2 // 版本过低需要升级

    /**
     * Size labels are two digits joined by a lowercase x, and the constant name drops the x, so
     * _42 is "4x2".
     */
    const val RESPONSE_ITEM_SIZE_STR_11 = "1x1"
    const val RESPONSE_ITEM_SIZE_STR_21 = "2x1"
    const val RESPONSE_ITEM_SIZE_STR_12 = "1x2"
    const val RESPONSE_ITEM_SIZE_STR_22 = "2x2"
    const val RESPONSE_ITEM_SIZE_STR_42 = "4x2"
    const val RESPONSE_ITEM_SIZE_STR_41 = "4x1"
    const val RESPONSE_ITEM_SIZE_STR_23 = "2x3"
    const val RESPONSE_ITEM_SIZE_STR_44 = "4x4"

    /**
     * Style codes do not follow size order: 2x2 is 1, 4x2 is 2 and 1x1 is 9, and 8x4 has a style
     * code but no size label here.
     */
    const val RESPONSE_ITEM_STYLE_22 = 1 // 方
    const val RESPONSE_ITEM_STYLE_42 = 2
    const val RESPONSE_ITEM_STYLE_41 = 3
    const val RESPONSE_ITEM_STYLE_44 = 4
    const val RESPONSE_ITEM_STYLE_12 = 5
    const val RESPONSE_ITEM_STYLE_21 = 6
    const val RESPONSE_ITEM_STYLE_23 = 7
    const val RESPONSE_ITEM_STYLE_84 = 8
    const val RESPONSE_ITEM_STYLE_11 = 9

    const val RESPONSE_ITEM_MAML_CAN_EDIT = 1

    /**
     * This flag shares the value 1 with the can-edit flag above, but the two mean different
     * things, so keep them separate.
     */
    const val RESPONSE_ITEM_MAML_CUSTOM_EDIT_LINK = 1

    const val RESPONSE_ITEM_APP_INSTALL_MAML_NONE = 3

    /**
     * Server error codes for an app that was taken off shelf (32006) or is not in the market
     * (32007).
     */
    const val RESPONSE_ERROR_CODE_APP_DO_OFF_SHELF = 32006
    const val RESPONSE_ERROR_CODE_APP_DO_NOT_IN_MARKET = 32007

    // 主题 maml 卡片
    const val RESPONSE_ITEM_MAML_TYPE_THEME_CALENDAR = "theme_calendar"
    /**
     * Theme MAML card kinds are identified by these exact lowercase strings with a theme_ prefix.
     */
    const val RESPONSE_ITEM_MAML_TYPE_THEME_WEATHER = "theme_weather"
    const val RESPONSE_ITEM_MAML_TYPE_THEME_CLOCK = "theme_clock"
    const val RESPONSE_ITEM_MAML_TYPE_THEME_SIGNATURE = "theme_signature"
    const val RESPONSE_ITEM_MAML_TYPE_THEME_PHOTO_FRAME = "theme_photoframe"
    const val RESPONSE_ITEM_MAML_TYPE_THEME_BIND_APP = "theme_bind"
    const val RESPONSE_ITEM_MAML_TYPE_THEME_STICKERS = "theme_stickers"
}
