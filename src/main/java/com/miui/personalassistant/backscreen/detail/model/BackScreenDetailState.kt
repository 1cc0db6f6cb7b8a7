/*
 * Holds one detail-screen load state at a time: loading, a loaded card, an optional error message,
 * or empty.
 */
package com.miui.personalassistant.backscreen.detail.model

sealed class BackScreenDetailState {
    object Loading : BackScreenDetailState()
    data class Success(val data: BackScreenCardInfo) : BackScreenDetailState()
    data class Error(val message: String?) : BackScreenDetailState()
    object Empty : BackScreenDetailState()
}
