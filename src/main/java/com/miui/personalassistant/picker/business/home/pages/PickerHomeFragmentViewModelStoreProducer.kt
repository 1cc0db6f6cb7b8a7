/*
 * Returns the host activity's ViewModelStore, so ViewModels resolved through it are shared at
 * activity scope; it throws if the fragment is not attached.
 */
package com.miui.personalassistant.picker.business.home.pages

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * 提供所在 Activity 的 [ViewModelStore]
 */
class PickerHomeFragmentViewModelStoreProducer(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = thisActivityViewModels.requireActivity().viewModelStore
}
