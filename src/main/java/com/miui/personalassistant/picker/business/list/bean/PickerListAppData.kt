package com.miui.personalassistant.picker.business.list.bean

import android.graphics.drawable.Drawable
import com.miui.personalassistant.picker.business.list.bean.PickerListItem

/**
 * Picker List data class used for show list item of apps.
 *
 * @property appVersionCode [Int]
 * @property expansionType [String]
 */
data class PickerListAppData(
    val expansionType: String,
    val appPackage: String,
    val appName: String,
    val appVersionCode: Int,
    val appVersionName: String?,
    val appIcon: String,
    val appWidgetAmount: Int,
    val appNamePinyin: String,
    var localAppIcon: Drawable?,
    override var itemType: Int = PickerListConstant.VIEW_TYPE_DEFAULT
): PickerListItem
