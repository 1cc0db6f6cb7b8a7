/*
 * Runs a one-argument callback chosen by kind, casting target and the argument to what that branch
 * needs. Kind 0 passes a PickerItemContainer to the detail fragment's long-click drag step. Kind 1
 * passes an Int to a stack edit fragment helper. Any other kind hands a list to
 * LocalTravelDataSource.updateData and returns Unit.
 */
package com.miui.personalassistant.picker.business.detail

import com.miui.personalassistant.picker.business.detail.widget.PickerItemContainer
import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment
import com.miui.personalassistant.travelservice.datacenter.datasource.LocalTravelDataSource

class PickerCallbackLambda(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? {
        return when (kind) {
            0 -> PickerDetailFragment.initViewPagerItemContainer(
                target as PickerDetailFragment, it as PickerItemContainer
            )
            1 -> PickerStackEditFragment.`_init_$lambda$1`(
                target as PickerStackEditFragment, it as Int
            )
            else -> {
                (target as LocalTravelDataSource).updateData(it as List<Nothing>)
                Unit
            }
        }
    }
}
