package com.miui.personalassistant.picker.business.detail

/**
 * Private top-level, so this TAG cannot clash with TAG constants in other files.
 */
private const val TAG = "PickerDetailViewModel"
