/*
 * Request body that AdvertService posts: the params plus an API version, defaulting to 1.
 */
package com.miui.personalassistant.widget.download

data class AdvertInfoRequestParamsHolder(
    val info: AdvertInfoRequestParams,
    val apiVersion: Int = 1
)
