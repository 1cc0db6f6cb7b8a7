/*
 * Decides whether a detail response's MAML item may be edited. The item needs MAML info, file
 * status 0, the edit flag, purchase if it is paid, and a non-empty resource path. The first failed
 * check is logged and returns false.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.util.Log
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseMaml

class MamlWidgetEditEditValidator : EditValidator {

    private val TAG = "MamlWidgetEditEditValidator"

    override fun check(context: Context, data: PickerDetailResponse): Boolean {
        val mamlInfo = data.mamlImplInfo
        if (mamlInfo == null) {
            Log.w(TAG, "check failed: mamlInfo = null")
            return false
        }
        if (mamlInfo.mamlFileStatus != 0) {
            Log.w(TAG, "check failed: maml not installed.")
            return false
        }
        if (!isMamlEditable(data, mamlInfo)) {
            Log.w(TAG, "check failed: maml can not edit or not buy.")
            return false
        }
        val path: String? = mamlInfo.mamlResPath
        if (path.isNullOrEmpty()) {
            Log.w(TAG, "check failed: maml res path is null.")
            return false
        }
        return true
    }

    private fun isMamlEditable(data: PickerDetailResponse, mamlInfo: PickerDetailResponseMaml): Boolean {
        // canEdit must be exactly 1. Any other value, such as 0 or 2, blocks editing.
        if (mamlInfo.canEdit != 1) {
            return false
        }
        // Free items pass. Paid items pass only when bought, so isPay true with isBought false
        // gives false.
        return !data.isPay || data.isBought
    }
}
