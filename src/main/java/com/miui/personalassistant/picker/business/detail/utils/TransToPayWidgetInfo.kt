/*
 * Pairs a product id with a price string that may be null.
 */
package com.miui.personalassistant.picker.business.detail.utils

data class TransToPayWidgetInfo(
    val productId: String,
    val widgetPrice: String?
)
