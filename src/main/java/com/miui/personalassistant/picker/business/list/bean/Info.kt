package com.miui.personalassistant.picker.business.list.bean

/**
 * Page information together with the app infos, either as a compressed string or as a list.
 *
 * @property pageUuid [String]
 * @property pageType [Int]
 * @property appInfosCompressedStr [String]
 * @property isCompressed [Boolean]
 * @property appInfos [List] of [AppInfo]
 */
class Info(
    val pageUuid: String = "subfield_page",
    val pageType: Int = 4,
    val appInfosCompressedStr: String,
    val isCompressed: Boolean = true,
    val appInfos: List<AppInfo>? = null
)
