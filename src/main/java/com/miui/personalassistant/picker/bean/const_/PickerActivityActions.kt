/*
 * Distinct integer codes 1 to 7 that name picker activity events: slides, key presses, drag start
 * and finish.
 */
package com.miui.personalassistant.picker.bean.const_

/**
 * Actions of the picker activity
 */
internal const val ACTION_SLIDE_START = 1
internal const val ACTION_GESTURE_SLIDE_UP = 2
internal const val ACTION_MENU_KEY_PRESSED = 3
internal const val ACTION_HOME_KEY_PRESSED = 4
internal const val ACTION_START_DRAG = 5
internal const val ACTION_BACK_KEY_PRESSED = 6
internal const val ACTION_ACTIVITY_FINISHED = 7
