package com.miui.personalassistant.maml

import android.content.Context
import android.text.TextUtils
import com.miui.personalassistant.database.repository.WidgetRepository

/**
 * Lists the product ids of stored widgets, plus the built-in id, for callers such as the cache
 * cleanup.
 */
object MaMlProductIdProvider {
    private const val NATIVE_MAML_PRODUCT_ID = "b8006e83-c497-4642-9815-f674b82842b0"

    val builtInProductIds: List<String> = listOf(NATIVE_MAML_PRODUCT_ID)

    /**
     * Entries from the repository keep their order and any duplicates; a null repository result
     * yields only the built-in ids.
     */
    fun getProductIds(context: Context): ArrayList<String> {
        val productIds = ArrayList<String>()
        val widgetInfoEntities = WidgetRepository(context).all
        if (widgetInfoEntities != null) {
            for (widgetInfoEntity in widgetInfoEntities) {
                // item type 2 marks a MaMl widget
                if (widgetInfoEntity.itemType == 2 && !TextUtils.isEmpty(
                        widgetInfoEntity.productId
                    )
                ) {
                    productIds.add(widgetInfoEntity.productId)
                }
            }
        }
        // Built-in ids are appended only if absent, so the returned list is never empty.
        for (productId in builtInProductIds) {
            if (!productIds.contains(productId)) {
                productIds.add(productId)
            }
        }
        return productIds
    }
}
