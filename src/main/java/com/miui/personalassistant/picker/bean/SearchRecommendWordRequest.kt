/*
 * Request body pairing search recommend-word info with an optional payment-support flag that
 * defaults to null.
 */
package com.miui.personalassistant.picker.bean

data class SearchRecommendWordRequest(val info: SearchRecommendWordInfo, val supportPay:Boolean? = null)
