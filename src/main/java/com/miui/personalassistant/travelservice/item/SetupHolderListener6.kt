/*
 * Provides an Int callback that ignores its argument and calls the binder's onArrivalViewsClick.
 */
package com.miui.personalassistant.travelservice.item

class SetupHolderListener6(private val binder: TravelItemViewBinder) : Function1<Int, Unit> {
    override fun invoke(ignored: Int) {
        binder.onArrivalViewsClick()
    }
}
