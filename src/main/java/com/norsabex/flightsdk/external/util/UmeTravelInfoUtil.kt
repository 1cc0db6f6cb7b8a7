package com.norsabex.flightsdk.external.util

/** UI - Check in 柜台 */
const val TRAVEL_INFO_CHECK_IN_COUNTER = 1

/** UI - 登机口 */
const val TRAVEL_INFO_BOARDING_GATE = 2

/** UI - 座位号 */
const val TRAVEL_INFO_SEAT_NUMBER = 3

/** UI - 行李转盘 */
const val TRAVEL_INFO_BAG_CAROUSEL = 4

/** UI - 安检口 */
const val TRAVEL_INFO_CHECK_POINT = 5
