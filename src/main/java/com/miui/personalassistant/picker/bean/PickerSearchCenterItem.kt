/*
 * Integer codes that tell search center list rows apart; the search center beans use them as
 * default itemType values.
 */
package com.miui.personalassistant.picker.bean

// 热搜项
const val SEARCH_CENTER_ITEM_HOT_WORD = 0

//divider
const val SEARCH_CENTER_ITEM_DIVIDER = 1

// 搜索标题
const val SEARCH_CENTER_ITEM_TITLE = 2
/**
 * Each code must stay distinct from the others.
 */
const val SEARCH_CENTER_ITEM_APP = 3

// 搜索历史
const val SEARCH_CENTER_ITEM_HISTORY = 4

/**
 *  历史记录标题
 */
const val SEARCH_CENTER_ITEM_HISTORY_TITLE = 5
