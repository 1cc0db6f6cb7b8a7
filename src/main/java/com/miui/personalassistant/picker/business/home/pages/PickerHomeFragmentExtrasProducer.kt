/*
 * Supplies CreationExtras for a ViewModel lookup. A given producer's result is used, and when no
 * producer is given the host activity's default extras are used; requireActivity throws if the
 * fragment is not attached.
 */
package com.miui.personalassistant.picker.business.home.pages

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 提供创建 ViewModel 所需的 [CreationExtras]，未指定时使用所在 Activity 的默认值
 */
class PickerHomeFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val thisActivityViewModels: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: thisActivityViewModels.requireActivity().defaultViewModelCreationExtras
}
