/*
 * Constants for the display wrapper: the travel source code passed to the provider and the flight
 * travel type.
 */
@file:JvmName("UmeDisplayWrapperKt")

package com.norsabex.flightsdk.item

/**
 * 行程来源
 */
internal const val TRAVEL_SOURCE_UME = 3

private const val TAG = "Travel.UmeDisplayWrapper"

/**
 * 行程类型
 */
internal const val TRAVEL_TYPE_FLIGHT = 1
