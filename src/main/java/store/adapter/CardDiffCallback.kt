/*
 * DiffUtil callback comparing the adapter's current items, as the old list, with newItems. Cards
 * match by resourceId and count as unchanged when equal by ==, so it must run before the adapter's
 * list is replaced.
 */
package store.adapter

import androidx.recyclerview.widget.DiffUtil
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem

class CardDiffCallback(val adapter: BackScreenCardAdapter, val newItems: List<BackScreenCardItem>) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return adapter.items[oldItemPosition] == newItems[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return adapter.items[oldItemPosition].resourceId == newItems[newItemPosition].resourceId
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun getOldListSize(): Int {
        return adapter.items.size
    }
}
