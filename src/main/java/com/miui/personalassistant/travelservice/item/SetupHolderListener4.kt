/*
 * Provides an Int callback that opens the binder's arrival station menu.
 */
package com.miui.personalassistant.travelservice.item

class SetupHolderListener4(private val binder: TravelItemViewBinder) : Function1<Int, Unit> {
    override fun invoke(ignored: Int) {
        // The Int argument is ignored; the call always passes -1 and the holder's arrival-select
        // layout.
        binder.showArrivalStationMenu(
            binder.wrapper,
            -1,
            binder.holder.getTravelSelectArrivalLayout()
        )
    }
}
