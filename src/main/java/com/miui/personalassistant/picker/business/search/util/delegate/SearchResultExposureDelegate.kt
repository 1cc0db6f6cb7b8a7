/*
 * Attaches an ExposureHelper to the search result list. onDelegateCreated creates the helper if
 * none exists and attaches it with the lifecycle owner and the target view. onDelegateDestroyed
 * drops the reference. The exposure callback returns false for every view holder.
 */
package com.miui.personalassistant.picker.business.search.util.delegate

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchResultViewModel
import exposure.ExposureHelper
import exposure.info.ViewExposureCallback

class SearchResultExposureDelegate(
    val mLifecycleOwner: LifecycleOwner,
    val mTargetView: RecyclerView,
    val mViewModel: PickerSearchResultViewModel?
) : ViewDelegate, ViewExposureCallback {

    private var mExposureHelper: ExposureHelper? = null

    override fun onViewHolderExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        return false
    }

    private fun ensureExposureHelper() {
        if (mExposureHelper == null) {
            mExposureHelper = ExposureHelper()
        }
    }

    override fun onDelegateCreated() {
        ensureExposureHelper()
        mExposureHelper?.attach(mLifecycleOwner, mTargetView)
    }

    override fun onDelegateDestroyed() {
        // Only the reference is cleared; a later onDelegateCreated builds and attaches a new
        // helper.
        mExposureHelper = null
    }
}
