/*
 * Models the store screen's states as a sealed hierarchy: Loading, Success with categories, Empty
 * with an optional blank-default message, and Error with a required message, emitted by the
 * repository's flows.
 */
package com.miui.personalassistant.backscreen.store.data.repository

import com.miui.personalassistant.backscreen.store.model.BackScreenCategory

/** Presents the UI state for the BackScreen store. */
sealed class BackScreenStoreState {

    data object Loading : BackScreenStoreState()

    data class Success(val categories: List<BackScreenCategory>) : BackScreenStoreState()

    data class Empty(val message: String = "") : BackScreenStoreState()

    data class Error(val message: String) : BackScreenStoreState()
}
