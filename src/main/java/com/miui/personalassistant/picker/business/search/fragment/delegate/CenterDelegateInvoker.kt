/*
 * Runs a no-argument action chosen by switchField: 0 casts the target to
 * PickerSearchCenterDelegate and calls onHistoryClearClick, and any other value sets the captured
 * Ref.BooleanRef to false and returns Unit.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate

import kotlin.jvm.internal.Ref

/** Shared no-argument callback; [switchField] selects the behaviour applied to [capturedTarget]. */
class CenterDelegateInvoker(val capturedTarget: Any?, val switchField: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (switchField) {
            0 -> (capturedTarget as PickerSearchCenterDelegate).onHistoryClearClick()
            else -> {
                (capturedTarget as Ref.BooleanRef).element = false
                Unit
            }
        }
    }
}
