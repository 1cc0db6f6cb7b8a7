package com.miui.personalassistant.picker.bean

import adapter.BaseResponse2

/**
 * Divider row; itemType is 1 unless the caller passes another value.
 */
data class PickerSearchCenterDividerItem(
    override val itemType: Int = 1
) : BaseResponse2
