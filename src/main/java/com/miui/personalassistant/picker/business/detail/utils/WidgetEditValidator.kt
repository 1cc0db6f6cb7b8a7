/*
 * Checks a picker detail response by routing on its implType: 1 goes to the AppWidget validator
 * and 2 to the MAML validator, each created lazily on first use. Any other value is logged and
 * rejected.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.util.Log

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse

/**
 * 组件验证工厂
 */
class WidgetEditValidator : EditValidator {

    private val TAG = "WidgetEditValidator"
    private val appWidgetValidator by lazy { AppWidgetEditEditValidator() }
    private val mamlWidgetValidator by lazy { MamlWidgetEditEditValidator() }

    override fun check(
        context: Context,
        data: PickerDetailResponse
    ): Boolean {
        // 1: AppWidget, 2: MAML
        return when (val implType = data.implType) {
            1 -> appWidgetValidator.check(
                context,
                data
            )

            2 -> mamlWidgetValidator.check(
                context,
                data
            )

            else -> {
                // Unknown types return false instead of throwing, so callers only ever see a
                // boolean.
                Log.e(TAG, "check failed: Unknown implType: $implType")
                false
            }
        }
    }
}
