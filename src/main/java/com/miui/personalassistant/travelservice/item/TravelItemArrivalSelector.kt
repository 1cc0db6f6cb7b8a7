/*
 * Callable that opens the binder's arrival-station menu, anchored to the holder's select-arrival
 * layout, with -1 as the current index.
 */
package com.miui.personalassistant.travelservice.item

class TravelItemArrivalSelector(
    val presenter: TravelItemViewBinder
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        val wrapper = presenter.wrapper
        val holder = presenter.holder
        presenter.showArrivalStationSelectMenu(
            wrapper,
            curSelectedIndex = -1,
            anchor = holder.travelSelectArrivalLayout,
        )
    }
}
