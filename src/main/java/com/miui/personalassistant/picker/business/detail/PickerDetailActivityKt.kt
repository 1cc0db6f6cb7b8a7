/*
 * Holds private string forms of the boolean literals false and true.
 */
@file:JvmName("PickerDetailActivityKt")

package com.miui.personalassistant.picker.business.detail

private const val BOOLEAN_VALUE_FALSE = "false"

private const val BOOLEAN_VALUE_TRUE = "true"
