/*
 * Applies a new category list to the store adapter. An empty list switches to the empty state;
 * otherwise the handler diffs against the adapter, replaces its contents, dispatches the changes
 * and shows the list in place of the loading and empty views.
 */
package backscreen.store.handlers

import android.view.View
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.callback.Callback
import com.miui.personalassistant.backscreen.store.model.BackScreenCategory
import store.adapter.CategoryAdapter
import store.adapter.CategoryDiffCallback
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment

/**
 * Handles category list updates with DiffUtil
 */
class CategoryListHandler(
    private val fragment: BackScreenStoreFragment
) : Callback {

    override fun invoke(categoryList: Any?) {
        val categories = categoryList as List<BackScreenCategory>

        // Returning here leaves the adapter's previous categories untouched.
        if (categories.isEmpty()) {
            fragment.showEmptyState()
            return
        }

        val adapter: CategoryAdapter = fragment.adapter

        // Calculate diff
        val diffResult = DiffUtil.calculateDiff(
            CategoryDiffCallback(adapter, categories),
            false
        )

        // Update list
        adapter.categories.clear()
        adapter.categories.addAll(categories)

        // Apply changes
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))

        fragment.layoutLoading.visibility = View.GONE
        fragment.tvEmpty.visibility = View.GONE
        fragment.rvCategories.visibility = View.VISIBLE
    }
}
