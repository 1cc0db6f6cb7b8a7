/*
 * Stores the Boolean second argument under "data" in the Bundle first argument; other argument
 * types throw ClassCastException.
 */
package com.miui.personalassistant.service.servicedelivery

import android.os.Bundle
import functions.Function2Action

class PutResultCallback : Function2Action{

    override fun invoke(call: Any, enable: Any): Any {
        val result = call as Bundle
        val enableFlag = enable as Boolean
        result.putBoolean("data", enableFlag)

        return Unit
    }

}
