package com.miui.personalassistant.picker.business.search.fragment.delegate

/**
 * File-private constant, so only code in this file can use it.
 */
private const val MORPH_DURATION = 400L

private const val TAG = "PickerSearchCenterDelegate"
