package com.miui.personalassistant.travelservice.travellist

/**
 * Sizes the travel list's rows take from the page's resources.
 */
interface ResProvider {
    /** Top padding of a date group row; the first group has its own. */
    fun getGroupPadding(first: Boolean): Int
}
