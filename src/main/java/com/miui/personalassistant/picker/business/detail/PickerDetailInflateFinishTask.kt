/*
 * Runs on the main thread after the detail layout has been inflated. If the owner is still at
 * least CREATED, it attaches the view to the fragment's content view, binds the views, and
 * requests insets. It then signals mLayoutInflaterChannel, which suspends until the page-in
 * animation handler receives.
 */
package com.miui.personalassistant.picker.business.detail

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class PickerDetailInflateFinishTask(
    private val owner: LifecycleOwner,
    private val fragment: PickerDetailFragment,
    private val inflateView: View
) {

    suspend fun run() {
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            (fragment.getContentView() as ViewGroup?)?.let { container ->
                Log.i("PickerDetailFragment", "inflate finish")
                // The -1 values are MATCH_PARENT, so the inflated layout fills the content view.
                container.addView(inflateView, ViewGroup.LayoutParams(-1, -1))
                // initView runs after addView, so the views it looks up by id are already in the
                // tree.
                fragment.initView(container)
                fragment.getFragmentBody()?.let { ViewCompat.requestApplyInsets(it) }
                // Signal that the detail layout is attached
                fragment.mLayoutInflaterChannel.send(true)
            }
        }
    }
}
