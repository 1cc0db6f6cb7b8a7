/*
 * Defines two integer codes: 0 for detail and 1 for action.
 */
package com.norsabex.flightsdk.notification.core.bean

const val NOTIFICATION_DETAIL = 0

const val NOTIFICATION_ACTION = 1
