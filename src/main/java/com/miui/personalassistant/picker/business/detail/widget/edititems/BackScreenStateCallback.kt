/*
 * Routes one received value to one of two unrelated handlers, chosen by the integer type fixed at
 * construction. Type 0 passes an Int to EditColorGroupView's color dispatch and returns its
 * result; any other type treats the value as a BackScreenStoreState and updates the
 * BackScreenStoreFragment's views, returning Unit. Target and value are cast without checks, so a
 * mismatched type and target throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.view.View
import com.miui.personalassistant.backscreen.store.data.repository.BackScreenStoreState
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment
import functions.ValueFunction

class BackScreenStateCallback(@JvmField val target: Any?, @JvmField val type: Int) : ValueFunction {

    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
                val intValue = value as Int
                return EditColorGroupView.dispatchColorSelected(target as EditColorGroupView, intValue)
            }
            else -> {
                val backScreenStoreState = value as BackScreenStoreState
                val backScreenStoreFragment = target as BackScreenStoreFragment
                when (backScreenStoreState) {
                    is BackScreenStoreState.Loading -> {
                        // Loading hides both the category list and the empty text so that only the
                        // loading layout shows.
                        backScreenStoreFragment.rvCategories.visibility = View.GONE
                        backScreenStoreFragment.tvEmpty.visibility = View.GONE
                        backScreenStoreFragment.layoutLoading.visibility = View.VISIBLE
                    }
                    is BackScreenStoreState.Success -> {
                    }
                    is BackScreenStoreState.Empty -> backScreenStoreFragment.showEmptyState()
                    is BackScreenStoreState.Error -> backScreenStoreFragment.showEmptyState()
                }
                // Every non-zero type returns Unit, whatever state arrived.
                return Unit
            }
        }
    }
}
