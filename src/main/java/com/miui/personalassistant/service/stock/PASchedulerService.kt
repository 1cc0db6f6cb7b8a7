/*
 * Schedules and runs two persisted periodic jobs through JobScheduler. Job 32 runs
 * StockDailyCheckTask on a task pool, and job 33 runs BackScreenUpdateManager.startBatchUpdate in
 * a coroutine. The static schedule methods register a job only when no job with that ID is
 * pending, and onStartJob dispatches by ID to the matching worker, which later calls jobFinished.
 */
package com.miui.personalassistant.service.stock

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.util.Log
import com.miui.personalassistant.backscreen.common.update.BackScreenUpdateManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.task2.TaskPools

class PASchedulerService : JobService() {
    /**
     * Set only when job 33 starts, so onStopJob can cancel the running batch update.
     */
    var job: Job? = null

    object JobHelper {
        fun isJobPending(scheduler: JobScheduler, jobId: Int): Boolean {
            // Returns false when the scheduler gives no pending list; null entries are skipped.
            return scheduler.allPendingJobs?.any { it != null && it.id == jobId } ?: false
        }
    }

    companion object {
        @JvmStatic
        fun scheduleDailyCheck(context: Context) {
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler? ?: return
            // Checking first keeps repeated calls from replacing an already scheduled job with the
            // same ID.
            if (JobHelper.isJobPending(scheduler, 32).not()) {
                val jobInfo = JobInfo.Builder(
                    32,
                    ComponentName(context, PASchedulerService::class.java)
                ).apply {
                    setRequiresDeviceIdle(true)
                    setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    // 12-hour period, in milliseconds.
                    setPeriodic(43200000L)
                    setPersisted(true)
                }
                scheduler.schedule(jobInfo.build())
            }
        }

        @JvmStatic
        fun scheduleStockUpdate(context: Context) {
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler? ?: return
            if (JobHelper.isJobPending(scheduler, 33).not()) {
                val jobInfo = JobInfo.Builder(
                    33,
                    ComponentName(context, PASchedulerService::class.java)
                ).apply {
                    setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                    // 24-hour period, in milliseconds, on unmetered networks only.
                    setPeriodic(86400000L)
                    setPersisted(true)
                }
                scheduler.schedule(jobInfo.build())
            }
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.i("PASchedulerService", "onStartJob. " + params?.jobId)
        // Returning true tells the system the work continues asynchronously, so each branch must
        // call jobFinished later; unknown IDs return false.
        return when (params?.jobId) {
            32 -> {
                // params is non-null here because its jobId matched; the task calls jobFinished
                // from onPostExecute.
                StockDailyCheckTask(this, params!!).executeOnExecutor(TaskPools.getInstance().scheduledPool)
                true
            }
            33 -> {
                job = CoroutineScope(StockCoroutineContext.context).launch {
                    try {
                        BackScreenUpdateManager.startBatchUpdate(this@PASchedulerService)
                    } finally {
                        // Runs whether the update completes, throws or is cancelled, so the job is
                        // always released without a reschedule request.
                        jobFinished(params, false)
                    }
                }
                true
            }
            else -> false
        }
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        when (params?.jobId) {
            33 -> {
                // Returning true asks the system to reschedule job 33; job 32's task is not
                // cancelled here, and false is returned for it.
                job?.cancel(null)
                return true
            }
        }
        return false
    }


}
