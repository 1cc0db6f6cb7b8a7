/*
 * Logs the personal-switch update result under the ServiceDeliverSystemProvider tag, then stores
 * it in the extras Bundle as the boolean "data" entry.
 */
package com.miui.personalassistant.service.servicedelivery

import android.os.Bundle
import android.util.Log

class PersonalSwitchResultCallback : (Bundle, Boolean) -> Unit {
    override fun invoke(extras:Bundle, result: Boolean) {
        Log.i(
            "ServiceDeliverSystemProvider",
            "updatePersonalSwitch result:$result"
        )
        extras.putBoolean("data", result)
    }
}
