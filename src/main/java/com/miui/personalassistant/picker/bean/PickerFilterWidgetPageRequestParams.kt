/*
 * Holds the parameters of one paged widget filter request; every field is fixed once built except
 * isPersonalizedAdEnabled, which defaults to false and can be changed later.
 */
package com.miui.personalassistant.picker.bean

data class PickerFilterWidgetPageRequestParams(
    val appInfosCompressedStr: String,
    val channel: Int,
    val isCompressed: Boolean = true,
    val searchInfo: String? = null,
    val pageNum: Int, // 请求页数
    val supportCardtypes: List<Int>,
    val supportCardStyles: List<Int>,
    val filterList: List<PickerFilterWidgetPageFilterItem>,
    val passThroughContent: String?,
    val implStyle: Int?,
    var isPersonalizedAdEnabled: Boolean = false
)
