/*
 * Makes a ManualItemViewBinder usable as a Deletable by forwarding delete to it.
 */
package com.miui.personalassistant.travelservice.item

class ManualDeleteAchieve(private val binder: ManualItemViewBinder) : Deletable {

    override fun delete() {
        binder.delete()
    }
}
