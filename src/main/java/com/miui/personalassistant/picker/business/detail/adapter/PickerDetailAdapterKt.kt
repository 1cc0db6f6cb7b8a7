/*
 * A private log tag and two page scale factors, 0.7f and 0.8f, for this file.
 */
package com.miui.personalassistant.picker.business.detail.adapter

private const val TAG = "PickerDetailAdapter"
private const val Q18_PAGE_SCALE_44 = 0.7f
private const val Q18_PAGE_SCALE = 0.8f
