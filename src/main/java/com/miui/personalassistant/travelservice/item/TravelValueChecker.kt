/*
 * Treats null, empty or "--" text as having no value.
 */
package com.miui.personalassistant.travelservice.item

object TravelValueChecker {

    fun isValidValue(text: String?): Boolean {
        return !(text.isNullOrEmpty() || text == "--")
    }
}
