package com.miui.personalassistant.utils.location

private const val TAG = "LocationForegroundService"

//申请前台服务的通知ID
private const val LOCATION_SERVICE_NOTIFICATION_ID = 100001

//前台服务的通知渠道
private const val LOCATION_SERVICE_NOTIFICATION_CHANNEL = "location_foreground_service"

/**
 * Public keys shared by the senders and the service, so both sides must use these same values.
 */
const val LOCATION_FOREGROUND_SERVICE_READY: String = "location_foreground_service_ready"
const val INTENT_KEY_REQUEST_LOCATION_PM: String =
    "request_location_permission"
const val INTENT_KEY_NOTIFICATION_TITLE = "notification_title"
