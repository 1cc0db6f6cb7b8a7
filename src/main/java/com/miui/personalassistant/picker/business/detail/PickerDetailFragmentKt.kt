package com.miui.personalassistant.picker.business.detail

/**
 * Private top-level, so this TAG cannot clash with TAG constants in other files.
 */
private const val TAG = "PickerDetailFragment"

private const val SINGULAR_FLAG = 1
private const val PLURAL_FLAG = 2
