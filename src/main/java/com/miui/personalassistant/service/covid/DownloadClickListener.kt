/*
 * Handles the download dialog's positive button: it opens downloadUrl in a browser when present,
 * otherwise the market page for packageName, then schedules a click-tracking task with the button
 * text.
 */
package com.miui.personalassistant.service.covid

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import com.miui.personalassistant.utils.IntentUtils2
import app.task2.TaskScheduler

/**
 * 下载按钮点击事件
 */
class DownloadClickListener(
    private val downloadUrl: String?,
    private val activity: Activity,
    private val packageName: String?,
    private val appWidgetId: Int,
    private val text: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // A null or empty downloadUrl selects the market path.
        if (!TextUtils.isEmpty(downloadUrl)) {
            IntentUtils2.openInBrowser(activity, downloadUrl)
        } else {
            IntentUtils2.openInMarket(activity, packageName)
        }
        TaskScheduler.execute(DialogClickTrackRunnable(appWidgetId, text))
    }
}
