/*
 * Data holder that wraps one TravelCpBindParamsInfo under the field info.
 */
package com.miui.personalassistant.service.travel.network

data class TravelCpBindParams(val info: TravelCpBindParamsInfo)
