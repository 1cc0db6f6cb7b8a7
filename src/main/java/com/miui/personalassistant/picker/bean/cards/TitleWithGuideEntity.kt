/*
 * Read-only title row with left and right titles, a right deeplink and a more flag.
 */
package com.miui.personalassistant.picker.bean.cards

class TitleWithGuideEntity(
    val leftTitle: String?,
    val rightTitle: String?,
    val rightDeeplink: String?,
    val hasMore: Boolean = false
)
