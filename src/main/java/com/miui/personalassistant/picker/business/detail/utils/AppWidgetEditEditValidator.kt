/*
 * Decides whether a picker detail response can be edited as an app widget. It runs its checks in
 * order and stops at the first failure. It needs widgetImplInfo, a non-empty provider name, a
 * non-empty editConfig list and a non-empty app package before it asks EditConfigUtil whether
 * editing is enabled. Each failure logs its reason and returns false, so true means all five
 * checks passed.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.util.Log
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse

class AppWidgetEditEditValidator: EditValidator {

    private val TAG = "AppWidgetEditEditValidator"

    override fun check(context: Context, data: PickerDetailResponse): Boolean {
        val widgetInfo = data.widgetImplInfo
        if (widgetInfo == null) {
            Log.i(TAG, "check failed: widgetInfo = null")
            return false
        }
        val widgetProviderName = widgetInfo.widgetProviderName
        if (widgetProviderName.isNullOrEmpty()) {
            Log.i(TAG, "check failed: widgetProviderName is empty")
            return false
        }
        val editConfigs = widgetInfo.editConfig
        if (editConfigs.isNullOrEmpty()) {
            Log.i(TAG, "check failed: editConfigs is null")
            return false
        }
        val packageName = data.appPackage
        if (packageName.isNullOrEmpty()) {
            Log.i(TAG, "check failed: packageName is empty")
            return false
        }
        // Runs last, after the null and empty checks, so the utility only receives non-empty
        // package and provider names.
        val isEditConfigEnabled = EditConfigUtil.checkEditConfigEnabled(
            context,
            packageName,
            widgetProviderName,
            false
        )
        if (!isEditConfigEnabled) {
            Log.i(TAG, "check failed: isEditConfigEnabled = false")
            return false
        }
        return true
    }

}
