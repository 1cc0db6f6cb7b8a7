/*
 * Logs the car-info update result under the ServiceDeliverSystemProvider tag, then stores it in
 * the extras Bundle as the boolean "data" entry.
 */
package com.miui.personalassistant.service.servicedelivery

import android.os.Bundle
import android.util.Log

class CarInfoResultCallback : (Bundle, Boolean) -> Unit {
    override fun invoke(extras: Bundle, result: Boolean) {
        Log.i(
            "ServiceDeliverSystemProvider",
            "updateCarInfo result:$result"
        )
        extras.putBoolean("data", result)
    }
}
