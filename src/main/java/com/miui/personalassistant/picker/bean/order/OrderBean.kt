package com.miui.personalassistant.picker.bean.order

/**
 * One page of the purchased-suit order list: the products, the page size the server used and
 * whether more pages follow.
 */
data class OrderBean(
    var products: List<UIProduct>? = null,
    var requestedCount: Int = 0,
    var hasMore: Boolean = false
)
