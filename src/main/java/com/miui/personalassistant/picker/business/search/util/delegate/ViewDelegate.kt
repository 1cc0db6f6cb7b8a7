/*
 * Lifecycle callbacks a delegate receives on creation and on destruction.
 */
package com.miui.personalassistant.picker.business.search.util.delegate

interface ViewDelegate {
    fun onDelegateCreated()
    fun onDelegateDestroyed()
}
