/*
 * Request fields for advert info: a package name and a personalized-ads flag.
 */
package com.miui.personalassistant.widget.download

data class AdvertInfoRequestParams(
    val packageName: String,
    val isPersonalizedAdEnabled: Boolean
)
