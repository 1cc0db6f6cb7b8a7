/*
 * Background work for job 32. At most once per day it records the check time and posts a
 * SwitchStatusTask carrying the current rear stock reminder setting. It then reports back to
 * PASchedulerService through jobFinished.
 */
package com.miui.personalassistant.service.stock

import android.app.AlarmManager
import android.app.job.JobParameters
import android.content.Context
import android.os.AsyncTask
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import collections.SwitchStatusTask
import com.miui.personalassistant.PAApplication
import app.task2.TaskScheduler

class StockDailyCheckTask(var service: PASchedulerService?, val params: JobParameters) :
    AsyncTask<Void?, Void?, Boolean>() {

    override fun doInBackground(vararg voids: Void?): Boolean {
        Log.i("StockDailyCheckTask", "StockDailyCheckTask doInBackground start")
        val paApplication: Context? = PAApplication.appContext
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(paApplication)
        val lastTime = sharedPreferences.getLong("last_check_update_time", 0L)
        // With the default of 0, the first run always passes; a run 10 hours after the stored time
        // returns true without doing anything.
        val isOneDayAgo = (System.currentTimeMillis() - lastTime) > AlarmManager.INTERVAL_DAY
        if (isOneDayAgo) {
            val edit = sharedPreferences.edit()
            // Stored before the task is posted, so another run within a day skips even if the
            // posted work later fails.
            edit.putLong("last_check_update_time", System.currentTimeMillis())
            edit.apply()
            val isOpenStock = Settings.Secure.getInt(
                paApplication!!.getContentResolver(),
                "key_back_screen_rear_stock_reminder_enabled",
                0
            ) == 1

            TaskScheduler.post(SwitchStatusTask(isOpenStock, true))
            Log.i("StockDailyCheckTask", "StockDailyCheckTask doInBackground success")
            return false
        }
        return true
    }

    /**
     * finishJob is passed as the reschedule flag: false after a check, true when skipped. Clearing
     * service drops the reference after use.
     */
    override fun onPostExecute(finishJob: Boolean) {
        service?.jobFinished(params, finishJob)
        service = null
    }
}
