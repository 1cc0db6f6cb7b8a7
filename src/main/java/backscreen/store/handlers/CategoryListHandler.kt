package backscreen.store.handlers

import android.view.View
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.callback.Callback
import backscreen.store.adapter.CardAdapter
import backscreen.store.adapter.CardDiffCallback
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment

/**
 * Handles category list updates with DiffUtil
 */
class CategoryListHandler(
    private val fragment: BackScreenStoreFragment
) : Callback {

    override fun invoke(p1: Any?) {
        // Unchecked cast. An empty list shows the empty view and leaves the adapter's items as
        // they were.
        val categories = p1 as List<Any?>

        if (categories.isEmpty()) {
            fragment.showEmptyState()
            return
        }

        val adapter: CardAdapter = fragment.adapter

        // Calculate diff
        val diffResult = DiffUtil.calculateDiff(
            CardDiffCallback(adapter, categories),
            false
        )

        // Update list
        adapter.items.clear()
        // Items are replaced only after calculateDiff, because CardDiffCallback was given the
        // adapter while it still held the old list.
        adapter.items.addAll(categories)

        // Apply changes
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))

        // The list is shown only after the adapter holds the new items.
        fragment.layoutLoading.visibility = View.GONE
        fragment.tvEmpty.visibility = View.GONE
        fragment.rvCategories.visibility = View.VISIBLE
    }
}
