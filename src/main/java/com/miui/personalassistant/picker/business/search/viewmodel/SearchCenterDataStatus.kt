/*
 * Closed set of search center data states; each is a singleton object compared by identity, so a
 * when over them can be exhaustive.
 */
package com.miui.personalassistant.picker.business.search.viewmodel

sealed class SearchCenterDataStatus {
    object Init: SearchCenterDataStatus()
    object Empty: SearchCenterDataStatus()
    object Loading: SearchCenterDataStatus()
    object Success: SearchCenterDataStatus()
    object Error: SearchCenterDataStatus()
    object OnlyHasHotWord: SearchCenterDataStatus()
    object OnlyHasHistory: SearchCenterDataStatus()
    object OnlyHasApp: SearchCenterDataStatus()
}
