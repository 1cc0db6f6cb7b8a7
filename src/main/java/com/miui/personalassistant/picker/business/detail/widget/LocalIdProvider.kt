/*
 * Declares one getter that supplies a local ID string, which may be null.
 */
package com.miui.personalassistant.picker.business.detail.widget

interface LocalIdProvider {
    fun getLocalId(): String?
}
