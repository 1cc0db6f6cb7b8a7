package com.miui.personalassistant.picker.business.search.fragment.delegate

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment
import com.miui.personalassistant.picker.business.search.viewmodel.SearchCenterDataStatus
import store.adapter.CategoryAdapter
import store.adapter.CategoryDiffCallback

/** Shared one-argument callback; [switchField] selects the behaviour applied to [capturedTarget]. */
class SearchCenterStatusCallback(val capturedTarget: Any?, val switchField: Int) : (Any?) -> Any? {

    /**
     * Applies a one-argument result by switchField. 0 forwards a SearchCenterDataStatus to the
     * search center delegate and returns its result. Any other value treats the argument as a
     * category list for BackScreenStoreFragment. That list either shows the empty view or is
     * diffed into the CategoryAdapter.
     */
    override fun invoke(value: Any?): Any? {
        when (switchField) {
            0 -> return PickerSearchCenterDelegate.handleDataStatus(
                capturedTarget as PickerSearchCenterDelegate,
                value as SearchCenterDataStatus
            )
            else -> {
                // Element type is left open so the list fits the adapter's own collection.
                val list = value as List<Nothing>
                val backScreenStoreFragment = capturedTarget as BackScreenStoreFragment
                // An empty list shows the empty view and leaves the adapter's current categories
                // untouched.
                if (list.isEmpty()) {
                    backScreenStoreFragment.showEmptyView()
                } else {
                    val categoryAdapter = backScreenStoreFragment.adapter.value as CategoryAdapter
                    // calculateDiff runs synchronously before categories is cleared, so any
                    // comparison against the adapter sees the old items. Passing false skips move
                    // detection.
                    val diffResult = DiffUtil.calculateDiff(CategoryDiffCallback(categoryAdapter, list), false)
                    categoryAdapter.categories.clear()
                    categoryAdapter.categories.addAll(list)
                    // Updates are dispatched only after the data swap, so the notified ranges
                    // match the new contents.
                    diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(categoryAdapter))
                    // 8 is View.GONE and 0 is View.VISIBLE, so loading and empty views hide while
                    // the list shows.
                    backScreenStoreFragment.layoutLoading.visibility = 8
                    backScreenStoreFragment.tvEmpty.visibility = 8
                    backScreenStoreFragment.rvCategories.visibility = 0
                }
                return Unit
            }
        }
    }
}
