@file:JvmName("PickerCardListFragmentKt")

package com.miui.personalassistant.picker.business.home.pages

/**
 * Same literal as the fragment's own log tag.
 */
private const val TAG = "PickerCardListFragment"
