package com.miui.personalassistant.picker.business.home.pages

/**
 * Private to this file, so it does not clash with the activity's TAG in the same package.
 */
private const val TAG = "PickerHomeFragment"

/** 表示没有待处理的标题栏重新绑定 */
private const val NO_PENDING_TITLE_BAR_REBIND = -1

/** 页面在切换时，在显示 loading 动画之前的延迟（单位：毫秒） */
private const val SWITCH_LOADING_DELAY_MS = 100L

/** 页面切换 loading 的超时时长（单位：毫秒） */
private const val SWITCH_LOADING_TIMEOUT_MS = 400L
