/*
 * Int codes for the source that verified a travel (0 to 2) and for why a verification is invalid
 * (1 to 3).
 */
package com.miui.personalassistant.travelservice.datacenter.bean

// NetBean

const val TRAVEL_VERIFY_SOURCE_SMS: Int = 0

const val TRAVEL_VERIFY_SOURCE_MANUAL: Int = 1

const val TRAVEL_VERIFY_SOURCE_AICR: Int = 2

const val TRAVEL_VERIFY_INVALID_CANCELED: Int = 1

const val TRAVEL_VERIFY_INVALID_NOT_EXIST: Int = 2

const val TRAVEL_VERIFY_INVALID_OTHER: Int = 3
