/*
 * Holds the intent extra keys that the notification's pending-intent factory writes, under the JVM
 * class name `UmeNotificationKt`.
 */
@file:JvmName("UmeNotificationKt")

package com.norsabex.flightsdk

const val UME_NOTIFICATION_REQUEST_CODE = "request_code"

const val UME_NOTIFICATION_ID = "notification_id"

const val UME_NOTIFICATION_TRAVEL_TYPE = "travel_type"

const val UME_NOTIFICATION_TRAVEL_SOURCE = "travel_source"

const val UME_NOTIFICATION_CARD_ID = "card_id"
