package com.miui.personalassistant.picker.business.search.fragment.delegate

/**
 * Reacts to orientation, fold, day/night and view-model clearing changes, with empty default
 * bodies that implementers may override selectively.
 */
interface SearchPageConfigChangedListener {

    fun onScreenOrientationChange(orientation: Int) {
    }

    fun setClearViewModelWhenDestroy(clear: Boolean) {
    }

    fun resizeUIWhenFoldStatusChange(isFolded: Boolean) {
    }

    fun refreshUIWhenDayNightModeChange(isDarkMode: Boolean) {
    }

}
