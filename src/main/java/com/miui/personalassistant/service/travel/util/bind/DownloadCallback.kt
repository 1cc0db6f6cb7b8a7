/*
 * Reports that a download finished installed, or failed with an error message.
 */
package com.miui.personalassistant.service.travel.util.bind

interface DownloadCallback {
    fun onInstalled()
    fun onDownloadError(errorMsg: String)
}
