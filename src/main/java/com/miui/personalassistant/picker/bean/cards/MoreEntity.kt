/*
 * Load-more row state that starts as STATE_LOAD_MORE and shows dividers on both normal and large
 * screens by default.
 */
package com.miui.personalassistant.picker.bean.cards

data class MoreEntity(
    val moreType: Int = 0,
    var state: Int = STATE_LOAD_MORE,
    var shouldShowDividerInNormalScreen: Boolean = true,
    var shouldShowDividerInLargeScreen: Boolean = true,
)
