/*
 * Wraps the request info with an API version that defaults to 1 and capability flags that default
 * to false.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class AppWidgetEditConfigRequestParams(
    val apiVersion: Int = 1,
    val supportPay: Boolean = false,
    val supportIntentService: Boolean = false,
    val info: AppWidgetEditConfigRequestInfo
)
