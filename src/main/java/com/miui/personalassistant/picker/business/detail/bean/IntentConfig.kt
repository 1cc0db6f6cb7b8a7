/*
 * Describes an intent-style edit option reached by a deeplink, with an optional provider.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class IntentConfig(
    val type: String,
    val name: String,
    val displayTitle: String,
    val deeplink: String,
    val provider: String? = null
) {
    companion object {
        const val NAME_SELECT_PICTURE = "picture_select"
    }
}
