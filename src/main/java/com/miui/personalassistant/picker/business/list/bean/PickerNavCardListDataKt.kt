/*
 * Defines integer type codes for nav list items; JvmName fixes the Java class holding them as
 * PickerNavCardListDataKt.
 */
@file:JvmName("PickerNavCardListDataKt")

package com.miui.personalassistant.picker.business.list.bean

const val PICKER_NAV_ITEM_TYPE_INVALID = -1
const val PICKER_NAV_ITEM_TYPE_IND = 1
/**
 * 「推荐标题」
 */
const val PICKER_NAV_ITEM_TYPE_RECOMMEND = -2
/**
 * 「横线」
 */
const val PICKER_NAV_ITEM_TYPE_LINE = -3
/**
 * 「应用」
 */
const val PICKER_NAV_ITEM_TYPE_APP = 4

/**
 * 服务类直达模版
 */
const val PICKER_NAV_ITEM_TYPE_SERVICE_DIRECT = -4
