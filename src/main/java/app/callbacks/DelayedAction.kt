/*
 * Runs one of several delayed callbacks, chosen by kind, casting scope to the type that kind
 * expects. Kinds 0 to 3 map to fixed types, and every other kind treats scope as a
 * PickerEmptyFragment. Several branches check for a target that is no longer usable and then do
 * nothing: a null prefetcher manager, a listener reference that returns null, an up view that is
 * missing, detached or not visible, or a missing navigator.
 */
package app.callbacks

import android.view.View
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment
import com.miui.personalassistant.picker.fragment.business.PickerEmptyFragment
import com.miui.personalassistant.service.sports.page.model.OnClubLoadedListener
import com.miui.personalassistant.service.sports.page.model.SportsAllClubViewModel
import miuix.appcompat.internal.app.widget.ActionBarView

class DelayedAction(
    val scope: Any,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = scope as BasicPagingListFragment<*, *, *>
                // While mPrefetcherManager is null, the safe call makes this a no-op.
                fragment.mPrefetcherManager?.startPrefetch()
            }

            1 -> {
                val fragment = scope as PickerHomeFragment
                fragment.hideSwitchLoading()
            }

            2 -> {
                val viewModel = scope as SportsAllClubViewModel
                // clubListener itself must not be null, or !! throws NullPointerException. When
                // get() returns null, the callback is skipped.
                val listener = viewModel.clubListener!!.get()
                if (listener != null) {
                   val callback = viewModel.clubListener!!.get()!! as OnClubLoadedListener
                    // The listener receives a new ArrayList copied from clubsById's values, so
                    // later changes to the map do not change the list it was given.
                    callback.onClubLoaded(ArrayList(viewModel.clubsById.values))
                }
            }

            3 -> {
                val actionBarView = scope as ActionBarView
                val up = actionBarView.u0
                if (up != null && up.isAttachedToWindow && actionBarView.u0.visibility == View.VISIBLE) {
                    actionBarView.u0.performAccessibilityAction(64, null)
                }
            }

            else -> {
                // When getFragmentNavigator returns null, no back-stack pop happens.
                val fragmentNavigator = (scope as PickerEmptyFragment).getFragmentNavigator()
                if (fragmentNavigator != null) {
                    fragmentNavigator.onBackStackPop(1001)
                }
            }
        }
    }
}
