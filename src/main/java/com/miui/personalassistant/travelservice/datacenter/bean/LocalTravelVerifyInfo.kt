/*
 * Wraps the local trip verification parameters in a single info field.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class LocalTravelVerifyInfo(
    val info: LocalTravelVerifyParams
)
