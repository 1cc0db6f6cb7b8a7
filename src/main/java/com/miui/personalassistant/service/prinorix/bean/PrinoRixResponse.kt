/*
 * Response carrying shortcut items and recommended shortcuts, plus recommendSize defaulting to -1
 * and optional experiments text.
 */
package com.miui.personalassistant.service.prinorix.bean

import com.miui.personalassistant.service.shortcut.bean.RecomShortcut

data class PrinoRixResponse(
    val shortcutList: List<PrinoRixItem>,
    val recommendList: List<RecomShortcut>,
    val recommendSize: Int = -1,// 默认是-1
    val experiments: String? = null
)
