/*
 * Opens the theme manager's BuyWidget screen through the Activity Result API and maps its result
 * to an Int. createIntent sends product id and price with auto-buy on; parseResult turns error
 * code 407 into -3, otherwise returning the activity's result code.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

private const val TRANS_THEME_PAY_PARAM_KEY_WIDGET_ID = "widget_id"
private const val TRANS_THEME_PAY_PARAM_KEY_WIDGET_PRICE = "widget_price"
private const val TRANS_THEME_PAY_PARAM_KEY_AUTO_BUY = "auto_buy"
private const val TRANS_THEME_PAY_RESULT_ERROR_CODE = "errorCode"
private const val TRANS_THEME_PAY_RESULT_ERROR_CODE_TOO_MANY_DEVICE = 407

class PickerDetailTransThemePayContract : ActivityResultContract<TransToPayWidgetInfo, Int>() {
    override fun createIntent(context: Context, widgetInfo: TransToPayWidgetInfo): Intent {
        return Intent().apply {
            action = "miui.thememanager.BuyWidget"
            putExtra("widget_id", widgetInfo.productId)
            putExtra("widget_price", widgetInfo.widgetPrice)
            putExtra("auto_buy", true)
            setPackage("com.android.thememanager")
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Int {
        // A null intent or a missing extra both give -1, so only an explicit 407 changes the
        // result.
        val errorCode = intent?.getIntExtra("errorCode", -1) ?: -1
        if (errorCode == 407) {
            return -3
        }

        return resultCode
    }
}
