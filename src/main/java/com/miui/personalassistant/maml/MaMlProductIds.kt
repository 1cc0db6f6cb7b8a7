package com.miui.personalassistant.maml

import android.content.Context
import android.text.TextUtils

import com.miui.personalassistant.database.repository.WidgetRepository

/**
 * Collects the MaML product ids whose resources are kept during cache cleanup:
 * the product ids of the MaML widgets stored in the widget database plus [defaultProductIds].
 */
object MaMlProductIds {

    /**
     * Product ids that are always retained, even with no referencing widget.
     */
    val defaultProductIds: List<String> = listOf("b8006e83-c497-4642-9815-f674b82842b0")

    /**
     * Widget ids come first in database order and may repeat; each default id is added only if not
     * already present.
     */
    fun collectProductIds(context: Context): ArrayList<String> {
        val result = ArrayList<String>()

        val repository = WidgetRepository(context)
        // A null repository result leaves only the default ids.
        repository.all?.forEach { entity ->
            // itemType 2 marks a MaML widget
            if (entity.itemType == 2 && !TextUtils.isEmpty(entity.productId)) {
                result.add(entity.productId)
            }
        }

        defaultProductIds.forEach { id ->
            if (!result.contains(id)) result.add(id)
        }
        return result
    }
}
