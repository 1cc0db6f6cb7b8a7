/*
 * Makes a TravelItemViewBinder usable as a Deletable by forwarding delete to it.
 */
package com.miui.personalassistant.travelservice.item

class TravelDeleteAchieve(val binder: TravelItemViewBinder) : Deletable {

    override fun delete() {
        binder.delete()
    }
}
