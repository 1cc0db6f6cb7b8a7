/*
 * Pairs an emergency phone number with its description text.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

data class GlobalEmergencyCalls(val number: String, val numberDes: String)
