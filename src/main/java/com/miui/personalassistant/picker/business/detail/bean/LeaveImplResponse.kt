/*
 * Wraps a nullable list of picker detail responses.
 */
package com.miui.personalassistant.picker.business.detail.bean

import java.util.ArrayList

data class LeaveImplResponse @JvmOverloads constructor(
    val leaveImplList: ArrayList<PickerDetailResponse>?,
)
