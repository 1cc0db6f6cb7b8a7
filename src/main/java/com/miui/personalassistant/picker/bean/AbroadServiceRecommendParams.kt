/*
 * Carries a page id, compressed app and component strings and a style code; compression defaults
 * to true.
 */
package com.miui.personalassistant.picker.bean

data class AbroadServiceRecommendParams(
    val pageUuid: String,
    val appInfosCompressedStr: String,
    val componentCompressedStr: String?,
    val isCompressed: Boolean = true,
    val implStyle: Int,
)
