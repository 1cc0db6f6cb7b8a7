package com.miui.personalassistant.base.viewmodel

/** Where a page's data load stands, as the picker pages show it. */
sealed class DataLoadingState {
    /** Loading has started. */
    open class Loading : DataLoadingState()

    /** Loaded; [hasData] tells whether there is anything to show. */
    data class Success(val hasData: Boolean) : DataLoadingState() {
        val value: Boolean
            get() = hasData
    }

    /** Loaded, with nothing in it. */
    object Empty : DataLoadingState()

    /** The server answered with error [code]. */
    data class Error(val code: Int) : DataLoadingState()

    /** The request did not get through. */
    object Failed : DataLoadingState()
}
