/*
 * Holds one MaML entry of a picker list: product identity, light and dark preview URLs, download
 * details and size; only maMlItemInfo is mutable and starts null.
 */
package com.miui.personalassistant.picker.business.list.bean

import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

/**
 * Java overloads drop defaulted parameters from the last backwards, implUniqueCode included.
 */
data class PickerListMaMlData @JvmOverloads constructor(
    val expansionType: String,
    val tag: String,
    val tagName: String,
    val productName: String,
    val productId: String,
    val style: Int,
    val size: String,
    val score: Float,
    val lightPreviewUrl: String,
    val darkPreviewUrl: String,
    val implUniqueCode: String = "",
    val version: Int,
    val downloadUrl: String,
    val width: Int,
    val height: Int,
    val mtzSizeInKb: Long,
    val canEdit: Int,
    val appIcon: String? = null,
    val appName: String? = null,
    var maMlItemInfo: MaMlItemInfo? = null
)
