package com.miui.personalassistant.service.shopping.model.bean

/**
 * 购物车-商品列表中的数据类
 */
data class ShoppingProducts(
        val channels: List<ShoppingAppItem>,
        val products: List<Product>,
        val saveMoneyNum: Double,
        var hasNext: Boolean,
)
