/*
 * Single-method contract: check a picker detail response with a context, returning a boolean
 * verdict.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse

interface EditValidator {

    fun check(context: Context, data: PickerDetailResponse): Boolean
}
