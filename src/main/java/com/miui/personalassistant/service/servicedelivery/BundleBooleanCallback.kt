/*
 * Writes the boolean result into the given extras Bundle under the key "data".
 */
package com.miui.personalassistant.service.servicedelivery

import android.os.Bundle

class BundleBooleanCallback : (Bundle, Boolean) -> Unit {

    override fun invoke(extras: Bundle, result: Boolean) {
        extras.putBoolean("data", result)
    }
}
