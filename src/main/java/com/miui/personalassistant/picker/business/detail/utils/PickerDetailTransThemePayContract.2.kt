package com.miui.personalassistant.picker.business.detail.utils

/**
 * Keys for the pay request parameters; results report failures under the errorCode entry.
 */
private const val TRANS_THEME_PAY_PARAM_KEY_WIDGET_ID = "widget_id"
private const val TRANS_THEME_PAY_PARAM_KEY_WIDGET_PRICE = "widget_price"
private const val TRANS_THEME_PAY_PARAM_KEY_AUTO_BUY = "auto_buy"
private const val TRANS_THEME_PAY_RESULT_ERROR_CODE = "errorCode"
private const val TRANS_THEME_PAY_RESULT_ERROR_CODE_TOO_MANY_DEVICE = 407
