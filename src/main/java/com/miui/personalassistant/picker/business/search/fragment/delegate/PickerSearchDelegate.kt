/*
 * Base for search fragment delegates: onCreate fills mViewModel from the subclass's
 * createSearchViewModel, so mViewModel must not be read before onCreate.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate

import androidx.lifecycle.ViewModelProvider
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment

abstract class PickerSearchDelegate<VM : BasicViewModel>(
    var target: PickerSearchFragment
) :
    SearchLifecycleObserver,
    SearchPage,
    SearchPageConfigChangedListener {
    lateinit var mViewModel: VM

    override fun onCreate() {
        mViewModel = createSearchViewModel()
    }

    fun getViewModelProvider(): ViewModelProvider {
        // View models come from the activity's store, so ones of the same class are shared across
        // that activity; requireActivity throws when the fragment is detached.
        val activity = target.requireActivity()
        return ViewModelProvider(
            activity,
            ViewModelProvider.AndroidViewModelFactory(activity.application)
        )
    }

    abstract fun createSearchViewModel(): VM
}
