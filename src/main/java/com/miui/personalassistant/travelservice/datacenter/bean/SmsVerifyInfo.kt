/*
 * Wraps the SMS verification parameters under one info field.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class SmsVerifyInfo(
    val info: SmsVerifyParams,
)
