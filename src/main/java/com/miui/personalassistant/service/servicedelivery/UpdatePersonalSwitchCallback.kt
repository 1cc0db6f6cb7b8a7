/*
 * Logs the value, then stores the Boolean second argument under "data" in the Bundle first
 * argument and returns Unit; other argument types throw ClassCastException.
 */
package com.miui.personalassistant.service.servicedelivery

import android.os.Bundle
import android.util.Log
import functions.Function2Action

class UpdatePersonalSwitchCallback : Function2Action {

    override fun invoke(
        call: Any,
        enable: Any
    ): Any {
        val result = call as Bundle
        val enableFlag = enable as Boolean
        Log.i("ServiceDeliverSystemProvider", "updatePersonalSwitch result:$enable")
        result.putBoolean("data", enableFlag)

        return Unit
    }

}
