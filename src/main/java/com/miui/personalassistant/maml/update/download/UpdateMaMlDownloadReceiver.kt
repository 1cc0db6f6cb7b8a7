/*
 * Receives download-status broadcasts for MaMl downloads and turns each one into a success or
 * failure for the current batch in MaMlBatchDownloadManager. The companion keeps at most one
 * registered instance, created by register and released by unregister; both methods are
 * synchronized so they cannot run at the same time. onReceive moves the work off the main thread,
 * parses the intent into a MamlDownloadStatus and branches on its state. Both success and failure
 * count the matched entry down, but only a success is added to the completed list.
 */
package com.miui.personalassistant.maml.update.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.miui.maml.widget.edit.MamlDownloadStatus
import com.miui.maml.widget.edit.createDownloadStatus
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import app.task2.TaskBase

class UpdateMaMlDownloadReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "UpdateMaMlDownloadReceiver"
        private var receiver: UpdateMaMlDownloadReceiver? = null

        @Synchronized
        fun register(context: Context?) {
            // A second register while an instance is held does nothing, so repeated batches do not
            // stack receivers.
            if (context != null && receiver == null) {
                receiver = UpdateMaMlDownloadReceiver()
                // The theme manager (another app) sends this broadcast, so the receiver is exported.
                ContextCompat.registerReceiver(
                    context,
                    receiver!!,
                    IntentFilter("com.android.thememanager.ACTION.maml.download"),
                    null,
                    null,
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
        }

        @Synchronized
        fun unregister(context: Context?) {
            if (context == null || receiver == null) {
                return
            }
            // Unregistering an instance the system no longer holds throws
            // IllegalArgumentException; it is logged, and the reference is still cleared.
            try {
                context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                MaMlUpdateLogger.info(TAG, "unregister: receiver already unregistered, ignore")
            }
            receiver = null
        }

        /** Handles one received download broadcast on the calling thread. */
        @JvmStatic
        fun handleDownloadIntent(receiver: UpdateMaMlDownloadReceiver, intent: Intent?) {
            receiver.doOnMaMlDownloadReceived(intent)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Broadcasts with any other action, or with a null intent, are dropped before any work is
        // scheduled.
        if (intent?.action != "com.android.thememanager.ACTION.maml.download") {
            return
        }

        // Parsing and bookkeeping run on a TaskBase worker, so onReceive returns at once.
        TaskBase.execute(Runnable { doOnMaMlDownloadReceived(intent) })
    }

    private fun doOnMaMlDownloadReceived(intent: Intent?) {
        val st = createDownloadStatus(intent)

        if (st == null) {
            // This calls the class's own logging error, not Kotlin's throwing error, so a status
            // that cannot be parsed is only logged.
            error("st == null")
            return
        }

        // States not listed here are ignored and do not count down, so such an entry is only
        // closed by the batch timeout.
        when (st.state) {
            // The parsing state is progress only; it does not affect the pending count.
            1 -> {
                info("MaMlDownload -> parsing $${st.id}")
            }

            3 -> {
                error("MaMlDownload -> failed($${st.id}): ${st.errorMsg}")
                processDownloadFailed(st)
            }

            2 -> {
                info("MaMlDownload -> success ${st.id}")
                processDownloadSuccess(st)
            }

            -2 -> {
                error("MaMlDownload -> failed($${st.id}: CODE_FAIL_CTA, msg: ${st.errorMsg}")
                processDownloadFailed(st)
            }
        }
    }

    private fun processDownloadSuccess(st: MamlDownloadStatus) {
        val batchDownloadManager = MaMlBatchDownloadManager
        // A broadcast that matches no source entry is ignored, so downloads outside the batch
        // never change the count.
        batchDownloadManager.getVerifiedSource(st.id, st.mamlVersion)?.run {
            MaMlBatchDownloadManager.putSourceToComplete(this)
            MaMlBatchDownloadManager.countDown()
        }
    }

    private fun processDownloadFailed(st: MamlDownloadStatus) {
        MaMlBatchDownloadManager.run {
            // apply runs on the matched entry, but countDown here resolves to
            // MaMlBatchDownloadManager through the enclosing run.
            getVerifiedSource(st.id, st.mamlVersion)?.apply {
                countDown()
            }
        }
    }

    private fun info(message: String) {
        MaMlUpdateLogger.info(TAG, message)
    }

    private fun error(message: String) {
        MaMlUpdateLogger.error(TAG, message)
    }
}
