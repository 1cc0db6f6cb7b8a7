/*
 * Request parameters for binding a travel supplier; every field is optional and defaults to null.
 */
package com.miui.personalassistant.service.travel.network

data class TravelCpBindParamsInfo(
    val cpCode: String? = null,   //供应商code
    var androidId: String? = null, //android id
    var openId12306: String? = null, //12306openid
    var notUseNorsabexApi:Int? = null
)
