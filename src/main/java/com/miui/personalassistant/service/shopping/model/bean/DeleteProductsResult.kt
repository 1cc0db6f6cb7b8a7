/*
 * Data class carrying a single integer, limit, with generated equals, hashCode and copy.
 */
package com.miui.personalassistant.service.shopping.model.bean

data class DeleteProductsResult(val limit: Int)
