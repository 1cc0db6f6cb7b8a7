/*
 * Defines package-wide flight notification codes. Stage codes climb by 100 from 10100 to 10900,
 * the healthy code 11000 has two abnormal variants, and -1 marks an illegal status. Placeholder
 * strings cover an unknown counter, carousel and gate.
 */
package com.norsabex.flightsdk

private val TAG = "norsaBexInfo"
/**
 * Negative, so it cannot collide with any stage or health code.
 */
internal const val TRAVEL_NOTIFICATION_STATUS_ILLEGAL = -1
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_WAIT_CHECK_IN = 10100     //等待值机
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_WAIT_CHECK_IN_AGAIN = 10101   //再次等待值机
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ALREADY_CHECK_IN = 10200    //值机完成
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_NEARBY_TAKE_OFF = 10300     //即将起飞
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ALREADY_SECURITY_CHECK = 10400    //已经安检
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_START_BOARDING = 10500     //开始登机
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_PRESS_BOARDING = 10600     //催促登机
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_END_BOARDING = 10700     //结束登机
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ALREADY_BOARDING = 10800     //已经登机
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_ARRIVE = 10900     //到达
/**
 * UmeAodNotificationViewBuilder compares the health status against this value to choose between
 * showing the trip stage and showing the abnormal code.
 */
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_OK = 11000     //健康值
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_DELAY = 11001     //延误
internal const val TRAVEL_FLIGHT_NOTIFICATION_STATUS_CANCEL = 11002     //取消
internal const val TRAVEL_FLIGHT_UN_KNOW_CHECK_IN_TABLE = "checkInTableUnKnow" //未知值机柜台
internal const val TRAVEL_FLIGHT_UN_KNOW_CAROUSEL = "unKnowCarousel" //未知行李转盘
internal const val TRAVEL_FLIGHT_UN_KNOW_BOARD_GAGE = "unKnowBoardGate" //未知登机口
