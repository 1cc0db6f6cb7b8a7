/*
 * Wraps a debug message string as the error value handed to DataCallback.onError.
 */
package com.miui.personalassistant.service.zalneza.common.util.callback

class CallbackError(val debugMsg: String)
