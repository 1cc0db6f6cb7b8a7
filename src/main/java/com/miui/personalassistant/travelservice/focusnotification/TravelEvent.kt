/*
 * Wraps an integer event type: two events are equal exactly when their types match, and the hash
 * is that type's hash times 31.
 */
package com.miui.personalassistant.travelservice.focusnotification

class TravelEvent(val eventType: Int) {

    override fun equals(other: Any?): Boolean {
        return this === other || (other is TravelEvent && eventType == other.eventType)
    }

    override fun hashCode(): Int {
        return eventType.hashCode() * 31
    }

    override fun toString() = "TravelEvent(eventType=$eventType, eventParams=null)"
    
}
