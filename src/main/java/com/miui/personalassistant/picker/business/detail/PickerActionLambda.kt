/*
 * Runs a no-argument action chosen by kind: 0 runs the detail fragment's disabled-click add check,
 * 1 calls a stack edit fragment helper, and any other kind sets the target BooleanRef to false and
 * returns Unit. Target is cast for the chosen kind, so a target of the wrong type throws
 * ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail

import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment
import kotlin.jvm.internal.Ref

class PickerActionLambda(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> PickerDetailFragment.`initViewAction$lambda$0`(target as PickerDetailFragment)
            1 -> PickerStackEditFragment.`switchAlreadyPinnedData$lambda$8`(target as PickerStackEditFragment)
            else -> {
                (target as Ref.BooleanRef).element = false
                Unit
            }
        }
    }
}
