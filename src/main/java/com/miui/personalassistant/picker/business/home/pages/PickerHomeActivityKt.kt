/*
 * Defines the top-level constants for the picker home activity code: delegate loading states and
 * limits, bundle and intent keys, the route sets that choose overlay loading or a paging list
 * header, and the Y-translate scales for hiding content.
 */
package com.miui.personalassistant.picker.business.home.pages

private const val DELEGATE_STATE_INIT = 0

private const val DELEGATE_STATE_START_LOADING = 1

private const val DELEGATE_STATE_COMPLETE_LOADING = 2

private const val MAX_DELEGATE_LOADING = 5000L

private const val OPEN_SCENARIO_MAX_EXTRA_MS = 2500L

private const val TAG = "PickerHomeActivity"

/**
 * Public identifiers for the menu and content delegates; unlike the private DELEGATE_STATE values,
 * code outside this file can use them.
 */
const val DELEGATE_MENU = 1

const val DELEGATE_CONTENT = 2

const val KEY_IS_CAN_DRAG = "isCanDrag"

const val KEY_PICKER_TIP_SOURCE = "picker_tip_source"

const val KEY_OPEN_SOURCE = "openSource"

const val KEY_ROUTER_FROM = "routerFrom"

const val KEY_STATUS_BAR_COLOR_MODE = "pickerStatusBarColorMode"

const val ACTIVITY_ENTER_DURATION = 800L

/** 在加载阶段使用浮层 loading 的路由 */
internal val OVERLAY_LOADING_ROUTES = setOf(
    "/home",
    "/recommend",
    "/mamlList",
    "/cardList",
)

/** 需要使用分页列表头部的路由 */
internal val PAGING_LIST_HEADER_ROUTES = setOf(
    "/addStack",
)

/** 隐藏内容时 Y 方向位移的比例 */
private const val HIDE_CONTENT_Y_TRANSLATE_SCALE = 1.2f
private const val HIDE_CONTENT_Y_TRANSLATE_SCALE_CONTINUE_PHONE = 0.85f
private const val HIDE_CONTENT_Y_TRANSLATE_SCALE_CONTINUE_PAD = 0.8f

private const val STATUS_BAR_COLOR_MODE_DARK = 1
