/*
 * Removes every 机场 from name and appends suffix; null inputs act as empty.
 */
package com.miui.personalassistant.travelservice.util

fun stripAirportAndAppend(name: String?, suffix: String?): String {
    val tail = suffix ?: ""
    return (name ?: "").replace("机场", "") + tail
}
