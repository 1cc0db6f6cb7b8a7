/*
 * Maps the store's state to view visibility. Loading shows only the loading layout, while Empty
 * and Error show the empty state.
 */
package backscreen.store.handlers

import android.view.View
import app.callback.Callback
import com.miui.personalassistant.backscreen.store.data.repository.BackScreenStoreState
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment

/**
 * Handles state updates
 */
class StoreStateHandler(
    private val fragment: BackScreenStoreFragment
) : Callback {

    override fun invoke(storeState: Any?) {
        // Any value that is not a BackScreenStoreState makes this cast throw.
        when (val state = storeState as BackScreenStoreState) {
            is BackScreenStoreState.Loading -> {
                fragment.rvCategories.visibility = View.GONE
                fragment.tvEmpty.visibility = View.GONE
                fragment.layoutLoading.visibility = View.VISIBLE
            }

            is BackScreenStoreState.Empty,
            is BackScreenStoreState.Error -> {
                fragment.showEmptyState()
            }

            is BackScreenStoreState.Success -> {
            }
        }
    }
}
