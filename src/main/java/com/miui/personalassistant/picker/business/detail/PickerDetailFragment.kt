package com.miui.personalassistant.picker.business.detail

/**
 * Value is in milliseconds; 1000L is one second.
 */
private const val ENTER_FLUENCY_IGNORE_TIMEOUT_MS = 1000L

private const val FLUENCY_IGNORE_COOKIE_DETAIL_ENTER = 10091

private const val FLUENCY_IGNORE_TAG = "Fluency_Test:ignore_range"

private const val TAG = "PickerDetailFragment"

private const val PLURAL_FLAG = 2

private const val SINGULAR_FLAG = 1
