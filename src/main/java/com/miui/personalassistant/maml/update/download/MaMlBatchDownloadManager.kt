/*
 * Downloads a batch of MaMl updates and waits for every one to finish, fail or time out before
 * reporting the ones that succeeded. startDownloadMaMlBatch resets the shared state, starts one
 * MamlDownloadTask per usable entry and arms a timer. Results then arrive through
 * UpdateMaMlDownloadReceiver, which matches each broadcast to a source entry with
 * getVerifiedSource, records successes with putSourceToComplete and calls countDown. When the
 * pending count reaches zero or the timer fires, onCountDownComplete runs once per batch: it stops
 * the timer, unregisters the receiver, hands the completed list to MaMlUpdateManager and clears
 * the updating state.
 */
package com.miui.personalassistant.maml.update.download

import android.content.Context
import android.text.TextUtils
import app.privonex.task.MamlDownloadTask
import app.task2.TaskBase
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.update.MaMlUpdateManager
import com.miui.personalassistant.maml.update.request.MaMlUpdateResultInfo
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.utils.CollectionUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

object MaMlBatchDownloadManager {

    const val TAG = "MaMlBatchDownloadManager"
    /**
     * Time allowed per started download; the overall timeout scales with the number of tasks
     * actually started.
     */
    private const val DOWNLOAD_TIMEOUT_MILLIS = 15 * 1000L
    private const val DOWNLOAD_FILE_SIZE = 100
    /**
     * A new Timer is created for each batch; interruptTimeoutTimer cancels it and sets it to null,
     * so a cancelled Timer is never reused.
     */
    private var timeoutTimer: Timer? = null

    /**
     * Whether the countdown task is running, the download doesn't end
     * unless the state becomes false through [interruptTimeoutTimer]
     * or triggers [onCountDownComplete] when all downloads complete
     */
    private val isTimeoutActive: AtomicBoolean = AtomicBoolean(false)

    /**
     * Set to the batch size when a batch starts and decremented once per entry by countDown; it
     * stays null until the first batch, so an early countDown does nothing.
     */
    @Volatile
    private var pendingDownloadTaskCount: AtomicInteger? = null
    /**
     * Filled by putSourceToComplete from receiver callbacks and cleared, not replaced, at the
     * start of each batch; this is the list passed to splitAndNotifyMaMlUpdate.
     */
    private var downloadCompleteList: CopyOnWriteArrayList<MaMlUpdateResultInfo>? = null

    /**
     * A copy of the requested list, so broadcasts can be matched even if the caller changes its
     * own list later.
     */
    @Volatile
    private var downloadSource: CopyOnWriteArrayList<MaMlUpdateResultInfo>? = null


    /**
     * Each input entry, including null or invalid ones, must end in exactly one countDown:
     * immediately here if it is skipped or fails to start, or later from the receiver.
     */
    fun startDownloadMaMlBatch(context: Context?, downloadMaMlList: List<MaMlUpdateResultInfo>) {
        if (context == null) {
            MaMlUpdateLogger.warn(TAG, "cannot start download: context == null")
            // An early exit still clears the updating state, so a later batch is not blocked.
            resetMaMlUpdating()
            return
        }
        if (CollectionUtils.isListEmpty(downloadMaMlList)) {
            MaMlUpdateLogger.warn(TAG, "cannot start download, the download list is empty")
            resetMaMlUpdating()
            return
        }

        timeoutTimer = Timer()
        downloadSource = CopyOnWriteArrayList(downloadMaMlList)
        pendingDownloadTaskCount = AtomicInteger(downloadMaMlList.size)
        // Registers the receiver before any task starts, so an early broadcast is not missed.
        UpdateMaMlDownloadReceiver.register(context)
        cleanUpDownloadComplete()

        MaMlUpdateLogger.info(TAG, "${downloadMaMlList.size} files need to download...")

        // Traverse the list: check each update info, then download the maml update it describes
        var notNullSize = 0
        // Entries that are null, lack a product id or URL, or throw while starting are counted
        // down at once; only started tasks add to notNullSize.
        downloadMaMlList.forEach {
            if (it == null) {
                countDown()
            } else {
                try {
                    it.verifyCode = 1
                    val productId = it.productId
                    val productName = it.productName
                    val mamlDownloadUrl = it.mamlDownloadUrl
                    val mamlVersion: Int = it.mamlVersion

                    if (productId.isNullOrEmpty() || mamlDownloadUrl.isNullOrEmpty()) {
                        // no download for empty info; it is counted down as pending
                        countDown()
                        return@forEach
                    }

                    val mamlDownloadTask: MamlDownloadTask? = MamlDownloadTask(
                        context,
                        productId,
                        productName,
                        mamlVersion,
                        DOWNLOAD_FILE_SIZE,
                        mamlDownloadUrl
                    )
                    TaskBase.execute(mamlDownloadTask)
                    notNullSize++
                } catch (e: Exception) {
                    countDown()
                    MaMlUpdateLogger.error(TAG, "startDownloadMaMl failed: ${e.message}")
                }
            }
        }

        if (notNullSize > 0) {
            // For example, 4 started tasks give 4 × 15000 = 60000 ms for the whole batch, not 15 s
            // each.
            val timeoutDuration = notNullSize * DOWNLOAD_TIMEOUT_MILLIS
            // The flag must be set before scheduling, because the timer task does nothing while it
            // is false.
            isTimeoutActive.compareAndSet(false, true)
            timeoutTimer?.schedule(createTimeoutTask(), timeoutDuration)
        }
    }

    /**
     * Verify the download UpdateMaMl with the updateInfo; a source matches only when
     * productId and mamlVersion are the same, and is then marked with verify code 2.
     * @param productId String
     * @param mamlVersion int
     */
    fun getVerifiedSource(productId: String?, mamlVersion: Int?): MaMlUpdateResultInfo? {
        // A null version or empty id can never match a source, so null is returned without
        // scanning.
        if (TextUtils.isEmpty(productId) || mamlVersion == null) {
            return null
        }
        if (CollectionUtils.isListEmpty(downloadSource)) {
            return null
        }

        // Returns the first entry with the same product id and version and marks it with verify
        // code 2; entries started by startDownloadMaMlBatch carry verify code 1 until they are
        // matched.
        downloadSource!!.forEach {
            if (it != null) {
                val sourceProductId: String? = it.productId
                if (productId == sourceProductId && mamlVersion == it.mamlVersion) {
                    it.verifyCode = 2
                    return it
                }
            }
        }
        return null
    }

    /**
     * Creates the list lazily for the case where a success arrives before any batch has created
     * it.
     */
    fun putSourceToComplete(completeSource: MaMlUpdateResultInfo) {
        if (downloadCompleteList == null) {
            downloadCompleteList = CopyOnWriteArrayList()
        }
        downloadCompleteList!!.add(completeSource)
    }

    private fun createTimeoutTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // If the batch has already finished, isTimeoutActive is false and a late timer
                // firing does nothing; otherwise the batch ends with only the downloads completed
                // so far.
                if (isTimeoutActive.get()) {
                    onCountDownComplete()
                }
            }
        }
    }

    private fun resetMaMlUpdating() {
        MaMlUpdateManager.resetMaMlUpdating()
    }

    private fun interruptTimeoutTimer() {
        isTimeoutActive.compareAndSet(true, false)
        // Cancelling stops the pending timeout task, so completion is not reported twice.
        timeoutTimer?.cancel()
        timeoutTimer = null
    }

    private fun cleanUpDownloadComplete() {
        downloadCompleteList?.clear()
    }

    fun countDown() {
        val count = pendingDownloadTaskCount?.decrementAndGet()
        // The check uses <= 0, so extra countDown calls after zero also trigger completion.
        if (count != null && count <= 0) {
            onCountDownComplete()
        }
    }

    private fun onCountDownComplete() {
        MaMlUpdateLogger.info(TAG, "no active task! notify to update.")
        interruptTimeoutTimer()
        val applicationContext = PAApplication.sApplication
        // Uses the application context because completion may come from the timer thread or a
        // receiver task, where no caller context is available.
        UpdateMaMlDownloadReceiver.unregister(applicationContext)
        MaMlUpdateManager.splitAndNotifyMaMlUpdate(downloadCompleteList)
        resetMaMlUpdating()
    }
}
