/*
 * Listener interface through which UmeCenter delivers integer action codes to registered clients.
 */
package com.norsabex.flightsdk.external

/**
 * 按钮回传码
 */
interface UmeActionCallBack {
    fun onActionCode(code: Int)
}
