/*
 * One observer class serves two fragments, and the type code given at construction picks which
 * one. Type 0 treats the value as a back-screen detail state and switches the loading, empty and
 * content views of a BackScreenDetailFragment. Any other code treats the value as a recommendation
 * result and pushes its function data into a RecommendationFragment. Both the value and the target
 * are cast without checks, so the type code must match the fragment and the data it observes, or a
 * ClassCastException is thrown.
 */
package com.miui.personalassistant.backscreen.detail.view

import android.view.View
import androidx.fragment.app.Fragment
import com.miui.personalassistant.backscreen.detail.model.BackScreenDetailState
import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment

class StateOrResultObserver(
    private val target: Fragment,
    private val type: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                val state = value as BackScreenDetailState
                val fragment = target as BackScreenDetailFragment
                when (state) {
                    is BackScreenDetailState.Loading -> {
                        // While loading, only the loading layout is visible; the content, the
                        // empty text and the action button are hidden.
                        fragment.scrollContent.visibility = View.GONE
                        fragment.tvEmpty.visibility = View.GONE
                        fragment.layoutLoading.visibility = View.VISIBLE
                        fragment.getActionButton().visibility = View.GONE
                    }
                    is BackScreenDetailState.Success -> {
                        // On success the content is shown, but the action button's visibility is
                        // left unchanged.
                        fragment.layoutLoading.visibility = View.GONE
                        fragment.tvEmpty.visibility = View.GONE
                        fragment.scrollContent.visibility = View.VISIBLE
                    }
                    is BackScreenDetailState.Empty -> fragment.showEmptyState()
                    is BackScreenDetailState.Error -> fragment.showEmptyState()
                }
            }
            else -> {
                val result = value as RecommendationViewModel.FunctionViewDataResult
                val fragment = target as RecommendationFragment
                // The list is stored on the fragment even when no adapter exists yet.
                fragment.funcViewDataList = result.functionViewData
                fragment.funcAdapter?.run {
                    // The adapter's items are replaced in full and a whole-data-set change is
                    // reported.
                    items.clear()
                    items.addAll(result.functionViewData)
                    notifyDataSetChanged()
                }
                // Tabs are rebuilt only when the result sets needRefreshTab.
                if (result.needRefreshTab) {
                    fragment.refreshTabView()
                }
            }
        }
    }
}
