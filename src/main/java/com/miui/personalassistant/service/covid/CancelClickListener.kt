/*
 * Handles the download dialog's negative button by scheduling DialogClickTrackRunnable on
 * TaskScheduler with the widget id and button text.
 */
package com.miui.personalassistant.service.covid

import android.content.DialogInterface
import app.task2.TaskScheduler

/**
 * 取消点击事件
 */
class CancelClickListener(
    private val appWidgetId: Int,
    private val text: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        TaskScheduler.execute(DialogClickTrackRunnable(appWidgetId, text))
    }
}
