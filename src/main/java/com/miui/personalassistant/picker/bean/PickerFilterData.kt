/*
 * Integer filter option constants, and a payload holding a nullable style and nested lists of
 * filter items.
 */
package com.miui.personalassistant.picker.bean

const val FILTER_OPTION_SEARCH = 1

const val FILTER_OPTION_REPLACE = 2

const val FILTER_OPTION_STACK = 3

const val FILTER_OPTION_SELECT = 1

data class PickerFilterData(
    val implStyle: Int?,
    val filterList: List<List<PickerFilterListContentItem>>? = null,
)
