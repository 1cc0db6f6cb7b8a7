/*
 * Holds a parsed response whose JSON implList array lands in implInfoList.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.google.gson.annotations.SerializedName

class IntentService {
    @SerializedName("implList")
    var implInfoList: List<ImplInfo>? = null
}
