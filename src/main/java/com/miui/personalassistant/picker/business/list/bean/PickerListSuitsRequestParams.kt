/*
 * Carries the page number sent with a suit list request.
 */
package com.miui.personalassistant.picker.business.list.bean

data class PickerListSuitsRequestParams(val page: Int)
