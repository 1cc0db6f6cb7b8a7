/*
 * Returns the host activity's default ViewModelProvider.Factory on each call; requireActivity
 * throws IllegalStateException when the fragment is not attached.
 */
package com.miui.personalassistant.picker.business.home.pages

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * 提供所在 Activity 默认的 [ViewModelProvider.Factory]
 */
class PickerHomeFragmentFactoryProducer(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
}
