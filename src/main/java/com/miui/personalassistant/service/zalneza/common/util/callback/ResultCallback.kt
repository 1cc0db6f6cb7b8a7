/*
 * Single-method callback that reports a success flag together with an Intent that may be null.
 */
package com.miui.personalassistant.service.zalneza.common.util.callback

import android.content.Intent

interface ResultCallback {
    fun onResult(success: Boolean, intent: Intent?)
}
