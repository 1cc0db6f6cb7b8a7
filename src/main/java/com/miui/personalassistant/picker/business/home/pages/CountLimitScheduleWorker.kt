/*
 * A Runnable that starts the count limit strategy with the stored application context each time it
 * runs.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.content.Context
import app.widget.limit.CountLimitStrategy

/**
 * Executes count limit strategy.
 */
internal class CountLimitScheduleWorker(private val applicationContext: Context) : Runnable {

    override fun run() {
        CountLimitStrategy.startCountLimit(applicationContext)
    }
}
