/*
 * Lets subclasses launch suspend work in viewModelScope, which runs on the main thread and is
 * cancelled when the view model is cleared.
 */
package com.miui.personalassistant.service.zalneza.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    /**
     * On the UI thread
     * @param block Operation
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            // The block runs with the launched coroutine as its receiver scope.
            block(this)
        }
    }
}
