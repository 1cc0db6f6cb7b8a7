package com.miui.personalassistant.base.viewmodel

/** Where a load stands, when the network may be missing and a failure has a code. */
sealed class LoadingState {
    class Loading : LoadingState()

    data class Success(val hasData: Boolean) : LoadingState()

    object Empty : LoadingState()

    object NoNetwork : LoadingState()

    /** The load failed with [code]; -1 when there is none. */
    data class Failed(val code: Int) : LoadingState()
}
