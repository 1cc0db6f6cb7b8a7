/*
 * Defines the extras keys for each notification surface: status bar capsule, focus island,
 * landscape and portrait decoration, lock screen, tiny status bar, plus an app icon. Most surfaces
 * have separate light and dark keys.
 */
package com.norsabex.flightsdk.notification.core.bean

// 状态栏，胶囊
const val STATUS_NOTIFICATION_LIGHT = "miui.focus.rvBar"
const val STATUS_NOTIFICATION_DARK = "miui.focus.rvBarNight"

// 超级岛
const val FOCUS_NOTIFICATION_DARK = "miui.focus.rvNight"
const val FOCUS_NOTIFICATION_LIGHT = "miui.focus.rv"

const val DECO_NOTIFICATION_LAND_LIGHT = "miui.focus.rv.deco.land"
const val DECO_NOTIFICATION_LAND_DARK = "miui.focus.rv.deco.land.night"
const val DECO_NOTIFICATION_PORT_LIGHT = "miui.focus.rv.deco.port"
const val DECO_NOTIFICATION_PORT_DARK = "miui.focus.rv.deco.port.night"

// 锁屏
const val AOD_NOTIFICATION = "miui.focus.rvAod"

// 辅助信息
const val STATUS_NOTIFICATION_EXTRA_APP_ICON = "miui.appIcon"

// 灵动状态栏
const val TINY_NOTIFICATION_LIGHT = "miui.focus.rv.tiny"
const val TINY_NOTIFICATION_DARK = "miui.focus.rv.tinyNight"
