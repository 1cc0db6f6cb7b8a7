/*
 * Receives the crgt pre-bind outcome: a BindResult on success, or a message on failure.
 */
package com.miui.personalassistant.service.travel.util.bind

import com.miui.personalassistant.service.travel.bean.BindResult

interface OnCrgtPreBindListener {
    fun onSuccess(bindResult: BindResult)
    fun onFailed(errMsg: String)
}
