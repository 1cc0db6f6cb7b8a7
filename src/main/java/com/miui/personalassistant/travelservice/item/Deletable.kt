/*
 * Contract for anything that can be removed with one delete call.
 */
package com.miui.personalassistant.travelservice.item

interface Deletable {

    fun delete()
}
