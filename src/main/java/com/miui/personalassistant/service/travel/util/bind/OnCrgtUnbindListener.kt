/*
 * Receives whether a crgt unbind succeeded or failed, with no further detail.
 */
package com.miui.personalassistant.service.travel.util.bind

interface OnCrgtUnbindListener {
    fun onUnbindSuccess()
    fun onUnbindFailure()
}
