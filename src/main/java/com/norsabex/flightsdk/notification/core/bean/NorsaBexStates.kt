/*
 * Defines integer notification status codes in two groups: 1100x for normal, delayed and canceled,
 * and 10x00 for flight stages from waiting for check-in through arrival.
 */
package com.norsabex.flightsdk.notification.core.bean

// 正常、延误、取消
const val NOTIFICATION_STATUS_NORMAL = 11000
const val NOTIFICATION_STATUS_DELAYED = 11001
const val NOTIFICATION_STATUS_CANCELED = 11002

// 航班状态
const val NOTIFICATION_STATUS_FLIGHT_WAIT_CHECK_IN = 10100                 //值机窗口开放但未值机
/**
 * Differs from 10100 only in the last digit, giving a second code for the not-yet-checked-in
 * stage.
 */
const val NOTIFICATION_STATUS_FLIGHT_WAIT_CHECK_IN_AGAIN = 10101                 //值机窗口开放但未值机
const val NOTIFICATION_STATUS_FLIGHT_CHECKED_IN = 10200                 //已值机
const val NOTIFICATION_STATUS_FLIGHT_NEAR_DEPARTURE = 10300                 //接近起飞时间
const val NOTIFICATION_STATUS_FLIGHT_SECURITY_CHECKED = 10400         //已安检
const val NOTIFICATION_STATUS_FLIGHT_PUSH_BOARDING = 10600             //广播登机（登机推送）
/**
 * Start boarding is 10500, below push boarding's 10600, so numeric order does not follow
 * declaration order; ordering by value puts it first.
 */
const val NOTIFICATION_STATUS_FLIGHT_START_BOARDING = 10500             //广播登机（开始登机）
const val NOTIFICATION_STATUS_FLIGHT_END_BOARDING = 10700             //广播登机（登机结束）
const val NOTIFICATION_STATUS_FLIGHT_BOARDED = 10800                     //已登机
const val NOTIFICATION_STATUS_FLIGHT_ARRIVED = 10900                     //已到达
