/*
 * Request body listing the SKU ids to delete, nested under info.
 */
package com.miui.personalassistant.service.shopping.model.bean

data class ShoppingDeleteProductRequestParams(
        val info: Info,
) {
    data class Info(
            val deleteSkuIds: List<String>,
    )
}
