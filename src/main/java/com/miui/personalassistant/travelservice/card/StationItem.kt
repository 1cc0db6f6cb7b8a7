/*
 * Station name and code; toString gives the name, or an empty string, for list display.
 */
package com.miui.personalassistant.travelservice.card

class StationItem {
    var name: String? = null
    var code: String? = null

    override fun toString(): String {
        return name ?: ""
    }
}
