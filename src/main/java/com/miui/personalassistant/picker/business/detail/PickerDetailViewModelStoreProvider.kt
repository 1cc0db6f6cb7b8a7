/*
 * Supplies the host activity's view model store, so the view models it keeps are shared with the
 * activity.
 */
package com.miui.personalassistant.picker.business.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class PickerDetailViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
