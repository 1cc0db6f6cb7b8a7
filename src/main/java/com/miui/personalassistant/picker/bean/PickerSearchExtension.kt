/*
 * Groups search settings with the current fragment and an optional view holder update callback.
 */
package com.miui.personalassistant.picker.bean

import com.miui.personalassistant.picker.fragment.BasicFragment

/**
 * Every field is a mutable var with a default.
 */
data class PickerSearchExtension(
    var openSource: Int = 1,
    var currentFragment: BasicFragment? = null,
    var selectedPosition: Int = 0,
    var isOuterScreen: Boolean = true,
    var updateCallback: ViewHolderUpdateListener? = null
)
