/*
 * Supplies the creation extras for a view model: the producer's result when it returns non-null,
 * otherwise the host activity's default extras. That fallback needs the fragment to be attached,
 * because requireActivity throws otherwise.
 */
package com.miui.personalassistant.picker.business.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class PickerDetailCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
