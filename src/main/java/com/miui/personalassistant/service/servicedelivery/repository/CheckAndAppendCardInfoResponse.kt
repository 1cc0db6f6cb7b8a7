/*
 * Card check reply; intentService is read from JSON key intentServeResp.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.google.gson.annotations.SerializedName

class CheckAndAppendCardInfoResponse {
    @SerializedName("intentServeResp")
    var intentService: IntentService? = null
}
