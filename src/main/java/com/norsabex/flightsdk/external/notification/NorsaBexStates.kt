package com.norsabex.flightsdk.external.notification

/**
 * 航班即将登机
 */
const val NOTIFICATION_STATUS_FLIGHT_TRAVELING_SOON = 10000

/**
 * 等待办理值机
 */
const val NOTIFICATION_STATUS_FLIGHT_WAIT_CHECK_IN = 10100

/**
 * 等待办理值机（再次提醒）
 */
const val NOTIFICATION_STATUS_FLIGHT_WAIT_CHECK_IN_AGAIN = 10101

/**
 * 值机成功
 */
const val NOTIFICATION_STATUS_FLIGHT_CHECKED_IN = 10200

/**
 * 即将截止托运
 */
const val NOTIFICATION_STATUS_FLIGHT_NEAR_DEPARTURE = 10300

/**
 * 航班临近登机，开始安检
 */
const val NOTIFICATION_STATUS_FLIGHT_SECURITY_CHECKED = 10400

/**
 * 准备登机
 */
const val NOTIFICATION_STATUS_FLIGHT_PUSH_BOARDING = 10600

/**
 * 准备登机2
 */
const val NOTIFICATION_STATUS_FLIGHT_START_BOARDING = 10500

/**
 * 正在登机
 */
const val NOTIFICATION_STATUS_FLIGHT_BOARDED = 10800

/**
 * 登机结束
 */
const val NOTIFICATION_STATUS_FLIGHT_END_BOARDING = 10700

/**
 * 航班已落地
 */
const val NOTIFICATION_STATUS_FLIGHT_ARRIVED = 10900

/**
 * 航班正常
 */
const val NOTIFICATION_STATUS_FLIGHT_NORMAL = 11000

/**
 * 航班延误
 */
const val NOTIFICATION_STATUS_FLIGHT_DELAYED = 11001

/**
 * 航班取消
 */
const val NOTIFICATION_STATUS_FLIGHT_CANCELED = 11002
