/*
 * Integer codes 1 to 10 for picker fragment actions such as fold opens, tab selection, hiding the
 * search keyboard and sticker editing; the values overlap the activity action codes, so the two
 * sets must not be mixed.
 */
package com.miui.personalassistant.picker.bean.const_

internal const val ACTION_HOME_CATEGORY_FOLD_OPEN = 1
internal const val ACTION_HOME_RECOMMEND_FOLD_OPEN = 2
internal const val ACTION_HOME_RECOMMEND_VISIBLE_LARGE_SCREEN = 3
internal const val ACTION_NAV_SELECT_RECOMMEND_TAB = 4
internal const val ACTION_NAV_SELECT_CATEGORY_TAB = 5
internal const val ACTION_NAV_SELECT_OTHER_TAB = 6
internal const val ACTION_HIDE_SEARCH_SOFT_BOARD = 7
internal const val ACTION_EDIT_SELECTED_STICKER = 8

/**
 * Codes 9 and 10 continue the sequence, so the next action takes 11.
 */
internal const val ACTION_HOME_DETAIL_BACK = 9
internal const val ACTION_NAV_SELECT_SERVICE_DIRECT_TAB = 10
