package com.miui.personalassistant.picker.bean.order

/**
 * A purchased suit of the order list: its id, names, light and dark pictures and the price paid
 * (in cents).
 */
data class UIProduct(
    var suitId: String? = null,
    var name: String? = null,
    var title: String? = null,
    var imageUrl: String? = null,
    var darkModeImageUrl: String? = null,
    var purchasedPriceInCent: Int = 0
)
