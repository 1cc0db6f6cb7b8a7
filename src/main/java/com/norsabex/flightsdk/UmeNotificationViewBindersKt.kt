/*
 * Declares a log tag and the Deco portrait padding types, where small, normal and large map to -1,
 * 0 and 1.
 */
@file:JvmName("UmeNotificationViewBindersKt")

package com.norsabex.flightsdk

private const val TAG = "Travel.BaseUmeNotificationViewBinder"

/**
 * Deco竖屏留白类型：小
 */
const val DECO_PORT_PADDING_TYPE_SMALL = -1

/**
 * Deco竖屏留白类型：普通
 */
const val DECO_PORT_PADDING_TYPE_NORMAL = 0

/**
 * Deco竖屏留白类型：大
 */
const val DECO_PORT_PADDING_TYPE_LARGE = 1
