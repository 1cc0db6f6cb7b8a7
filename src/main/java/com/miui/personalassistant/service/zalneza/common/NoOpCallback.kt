/*
 * A callback that takes a result Bundle and data and ignores both.
 */
package com.miui.personalassistant.service.zalneza.common

import android.os.Bundle

class NoOpCallback : (Bundle, Any) -> Unit {
    override fun invoke(result: Bundle, data: Any) {

    }
}
