/*
 * After the enter animation ends and the layout is attached, sets up the fragment in order:
 * observers, pager and adapter, count-limit check, then the data request. Nothing runs once the
 * owner is below CREATED.
 */
package com.miui.personalassistant.picker.business.detail

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class PickerDetailPageInAnimEndTask(
    private val owner: LifecycleOwner,
    private val fragment: PickerDetailFragment
) : Runnable {

    override fun run() {
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            Log.i("PickerDetailFragment", "actionWhenPageInAnimEnd start")
            fragment.observeViewModelLiveData()
            fragment.initViewPager()
            fragment.checkCountLimit(fragment.mPickerDetailViewModel.createLimitCountDown())
            // The request comes last, because dataLoadSuccess uses mVp2Adapter with !!, and
            // initViewPager creates it.
            fragment.requestPickerDetailList()
        }
    }
}
