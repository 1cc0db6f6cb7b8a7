package com.miui.personalassistant.picker.business.list.bean

/**
 *  Request params of the picker app list.
 *
 *  @property appInfosCompressedStr [String].
 *  @property isCompressed [Boolean].
 *  @property implStyle [Int].
 *  @property entrance [Int].
 */
data class PickerListAppRequestParams(
    val expansionType: Int,
    val groupId: Long? = null,
    val tag: String? = null,
    val page: Int,
    val appInfosCompressedStr: String? = null,
    val isCompressed: Boolean? = false,
    val implStyle: Int? = null,
    var entrance: Int = 0
)
