/*
 * Holds a log tag string that is private to this file.
 */
@file:JvmName("ObserveVp2PageChangeConstraintKt")

package com.miui.personalassistant.picker.business.detail.widget

private const val TAG = "ObserveVp2PageChangeConstraint"
