/*
 * Lists the screen states that the travel list view model posts while it loads.
 */
package com.miui.personalassistant.travelservice.travellist

enum class PageState {
    INITIALIZE, LOADING, CONTENT, ERROR, EMPTY
}
