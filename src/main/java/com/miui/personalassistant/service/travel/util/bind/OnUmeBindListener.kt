/*
 * Receives the UME bind outcome; CpUmeBindHelper passes isAllPreBindFailed true on every failure.
 */
package com.miui.personalassistant.service.travel.util.bind

interface OnUmeBindListener {
    fun onSuccess()
    fun onFailed(errMsg: String, isAllPreBindFailed: Boolean)
}
