package com.miui.personalassistant.picker.business.search.fragment

/**
 * File-private log tag, not visible outside this file.
 */
private const val TAG = "PickerSearchCenterFragment"
