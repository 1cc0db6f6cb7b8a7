package com.miui.personalassistant.picker.business.list.viewmodel

/**
 * Offset added to the zero-based index, making the first item position 1.
 */
internal const val PICKER_RECOMMEND_LOCATION_IN_MODULE = 1
internal const val PICKER_ITEM_LOCATION_STEP = 1
