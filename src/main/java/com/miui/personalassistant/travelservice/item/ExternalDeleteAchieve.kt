package com.miui.personalassistant.travelservice.item

/**
 * Lets the list delete the travel an item view shows.
 */
interface ExternalDeleteAchieve {
    fun delete()
}
