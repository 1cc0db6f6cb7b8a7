@file:JvmName("PickerDetailEditMamlContainerKt")

package com.miui.personalassistant.picker.business.detail.widget

/**
 * Log tag private to this file.
 */
private const val TAG = "PickerDetailEditMamlContainer"
