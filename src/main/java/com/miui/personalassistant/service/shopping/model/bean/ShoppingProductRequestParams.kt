/*
 * Request body for one page of products, with view type, page number, app package names and home
 * page products nested under info.
 */
package com.miui.personalassistant.service.shopping.model.bean

data class ShoppingProductRequestParams(
        val info: Info,
) {
    data class Info(
            val viewType: Int,
            val pageNum: Int,
            val appPackages: List<String>,
            val homePageProducts: List<Product>,
    )
}
