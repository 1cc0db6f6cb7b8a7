/*
 * A one-argument callback whose meaning depends on kind. Kind 0 forwards a bottom-state flag, kind
 * 1 renders a back-screen detail state, and every other kind records a bind result. p1 is cast to
 * the type each kind expects, so a wrong or null argument fails the cast. Kind 0 returns whatever
 * updateNavBarForBottomState returns, and all other kinds return Unit.
 */
package app.callbacks

import android.view.View
import com.miui.personalassistant.backscreen.detail.model.BackScreenDetailState
import com.miui.personalassistant.backscreen.detail.view.BackScreenDetailFragment
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.service.travel.util.CpCrgtBinder

class StateCallback(
    val scope: Any,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = scope as BasicPagingListFragment<*, *, *>
                // p1 must be a non-null Boolean here, or the cast throws.
                return BasicPagingListFragment.updateNavBarForBottomState(fragment, p1 as Boolean)
            }

            1 -> {
                // Four states are handled. Loading shows only the loading layout. Success hides
                // loading and empty and shows the content. Empty and Error both call
                // showEmptyState.
                val state = p1 as BackScreenDetailState

                val fragment = scope as BackScreenDetailFragment
                if (state is BackScreenDetailState.Loading) {
                    fragment.scrollContent.setVisibility(View.GONE)
                    fragment.tvEmpty.setVisibility(View.GONE)
                    fragment.layoutLoading.setVisibility(View.VISIBLE)
                    // Only Loading sets actionButton, so Success keeps whatever visibility the
                    // button already had.
                    fragment.actionButton.setVisibility(View.GONE)
                } else {
                    if (state is BackScreenDetailState.Success) {
                        fragment.layoutLoading.setVisibility(View.GONE)
                        fragment.tvEmpty.setVisibility(View.GONE)
                        fragment.scrollContent.setVisibility(View.VISIBLE)
                    } else {
                        if (state is BackScreenDetailState.Empty) {
                            fragment.showEmptyState()
                        } else {
                            // Any other subtype throws NoWhenBranchMatchedException.
                            if (state !is BackScreenDetailState.Error) {
                                throw NoWhenBranchMatchedException()
                            }
                            fragment.showEmptyState()
                        }
                    }
                }
                return Unit
            }

            else -> {
                // For the final branch, p1 is the bind result and must be a non-null Boolean.
                val isSuccess = p1 as Boolean

                val watcher = scope as CpCrgtBinder
                if (isSuccess) {
                    // Only success sets bound, so a failure leaves bound unchanged and goes to
                    // reportFailure instead.
                    watcher.state.bound = true
                } else {
                    watcher.reportFailure("12306", "postBindCpCrgt fail")
                }
                return Unit
            }
        }
    }
}
