package com.miui.personalassistant.picker.business.stackedit.fragment

import callback.Callback

/** Runs one of two function bodies on [target], chosen by [selector]. */
class InvokeDispatcher(
    @JvmField val target: Any,
    @JvmField val selector: Int
) : Callback<Any?, Any?>  {
    /**
     * Selector 0 calls handleSelection on the fragment; any other selector indexes the collection.
     * p1 must be an Int.
     */
    override fun invoke(p1: Any?): Any? {
        return when(selector) {
            0 -> PickerStackEditFragment.handleSelection(target as PickerStackEditFragment, p1 as Int)
            else -> (target as MatchGroupCollection)[p1 as Int]
        }
    }
}
