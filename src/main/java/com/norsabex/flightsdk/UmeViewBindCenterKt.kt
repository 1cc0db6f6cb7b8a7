@file:JvmName("UmeViewBindCenterKt")

package com.norsabex.flightsdk

import android.os.Handler
import android.os.Looper

internal const val TAG = "UmeViewBindCenter"

/**
 * Every card bind runnable runs on the UI thread through this handler.
 */
internal val mainHandler = Handler(Looper.getMainLooper())

/**
 * Stored in the bind result for each card; -1 means nothing was bound.
 */
const val CARD_BIND_DATA_OTHER = 0 // 绑定数据来自其他数据
const val CARD_BIND_DATA_UME = 1 // 绑定数据来自UME
const val CARD_BIND_DATA_NONE = -1 // 未绑定数据

// Ume卡片视图打点，国际地址/国内地址
const val CARD_VIEW_ABROAD = "1"
internal const val CARD_VIEW_DOMESTIC = "0"

// 主卡片绑定类型
internal const val CARD_VIEW_BIND_TYPE_MAIN = 1

// 第二张卡片绑定类型
internal const val CARD_VIEW_BIND_TYPE_SEC = 2
