/*
 * Supplies the host activity's default view model factory on each call. The fragment must be
 * attached, because requireActivity throws otherwise.
 */
package com.miui.personalassistant.picker.business.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class PickerDetailViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
