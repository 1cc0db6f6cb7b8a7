/*
 * Runs a once-per-day update cycle for installed MaMl items on Wi-Fi. startUpdateMaMl checks the
 * builder and the daily and Wi-Fi gates, raises the isMaMlUpdating flag, then hands runStartUpdate
 * to TaskBase. That task collects local items from the assistant and the launcher, sends them in
 * MaMlUpdateRequest, and passes any results to MaMlBatchDownloadManager. splitAndNotifyMaMlUpdate
 * uses the delegate stored during collection to apply results through both updaters. Every early
 * exit clears the flag. The success path leaves it set until resetMaMlUpdating is called from
 * outside this object.
 */
package com.miui.personalassistant.maml.update

import android.content.Context

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.maml.update.collect.AssistantMaMlCollector
import com.miui.personalassistant.maml.update.collect.LauncherMaMlCollector
import com.miui.personalassistant.maml.update.collect.MaMlCollectorDelegate
import com.miui.personalassistant.maml.update.download.MaMlBatchDownloadManager
import com.miui.personalassistant.maml.update.entity.MaMlQueryInfo
import com.miui.personalassistant.maml.update.request.MaMlUpdateRequest
import com.miui.personalassistant.maml.update.request.MaMlUpdateResponse
import com.miui.personalassistant.maml.update.request.MaMlUpdateResultInfo
import com.miui.personalassistant.maml.update.updater.AssistantMaMlUpdater
import com.miui.personalassistant.maml.update.updater.LauncherMaMlUpdater
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.maml.update.util.MaMlUpdateUtil
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.MiscUtils
import app.task2.TaskBase
import widget.WidgetController2

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object MaMlUpdateManager {
    const val TAG = "MaMlUpdateManager"

    /**
     * Replaced on each collection run and read later by splitAndNotifyMaMlUpdate, so the updaters
     * see the same collectors that built the request.
     */
    @Volatile
    private var delegate: MaMlCollectorDelegate? = null

    /**
     * The builder of the latest call that passed checkBuilder, stored whether or not the daily and
     * Wi-Fi gates then allow the run.
     */
    @Volatile
    private var builder: MaMlUpdateBuilder? = null

    /**
     * True from the moment a run is started until one of its failure paths, or an outside call,
     * runs resetMaMlUpdating.
     */
    @Volatile
    private var isMaMlUpdating = AtomicBoolean(false)

    /**
     * 开启流程（收集、请求更新、下载、更新）
     * @param builder 请求更新传入的参数集合
     */
    fun startUpdateMaMl(builder: MaMlUpdateBuilder) {
        // A call made while a run is in progress is dropped, not queued.
        if (isMaMlUpdating.get()) {
            MaMlUpdateLogger.warn(TAG, "returned because last MaMlUpdating is not finished.")
            return
        }

        if (!checkBuilder(builder)) {
            return
        }
        MaMlUpdateManager.builder = builder

        val context = builder.context
        // An update starts only when both hold: no update has been recorded today, and Wi-Fi is
        // connected. Otherwise the call only logs, and the flag stays false.
        val isUpdateToday = MaMlUpdateUtil.isUpdatedToday()
        val isWifiConnected = NetworkUtils2.isWifiConnected(context)
        if (!isUpdateToday && isWifiConnected) {
            MaMlUpdateLogger.info(TAG, "start to update MaMls...")
            isMaMlUpdating.compareAndSet(false, true)
            // Collection, the network request and result handling all happen inside this task, not
            // in the caller.
            TaskBase.execute { runStartUpdate(builder, context) }
        } else {
            MaMlUpdateLogger.warn(
                TAG,
                "startMaMlUpdate failed! isUpdateToday: $isUpdateToday, isWifiConnected: $isWifiConnected"
            )
        }
    }

    /**
     * @return true: 通过了检查； false：没通过检查
     */
    private fun checkBuilder(updateBuilder: MaMlUpdateBuilder): Boolean {
        // Context is the only required field. A null controller or channel just makes the matching
        // collector report nothing.
        if (updateBuilder.context == null) {
            MaMlUpdateLogger.warn(TAG, "checkBuilder: builder.context == null")
            return false
        }
        return true
    }

    private fun runStartUpdate(updateBuilder: MaMlUpdateBuilder, context: Context?) {
        // With no items from either collector, there is nothing to request, so the flag is cleared
        // here.
        val installMaMls = collectLocalMaMlList(updateBuilder)
        if (installMaMls.isEmpty()) {
            MaMlUpdateLogger.warn(TAG, "startMaMlUpdate failed! installMaMlList is empty")
            resetMaMlUpdating()
            return
        } else {
            MaMlUpdateLogger.info(TAG, "installed MaMls is " + installMaMls.size)
        }

        // Any exception from building, sending or handling the request ends the run and clears the
        // flag. The non-null context was already checked in checkBuilder.
        try {
            val maMlUpdateResponse: ResponseWrapper<MaMlUpdateResponse>? =
                MaMlUpdateRequest(context!!, installMaMls).execute()
            // A null response counts as a failure, the same as an unsuccessful one.
            if (maMlUpdateResponse?.isSuccessful == true) {
                processRequestSuccess(updateBuilder.context, maMlUpdateResponse)
            } else {
                processRequestFailure(maMlUpdateResponse)
            }
        } catch (e: Exception) {
            MaMlUpdateLogger.error(TAG, "post request and parse response: $e")
            resetMaMlUpdating()
        }
    }

    private fun collectLocalMaMlList(updateBuilder: MaMlUpdateBuilder): List<MaMlQueryInfo> {
        // A new delegate gets both collectors before installedMaMlList is read, so the returned
        // list is whatever the delegate builds from these two sources.
        delegate = MaMlCollectorDelegate()
        val assistantMaMlCollector = AssistantMaMlCollector(updateBuilder.controller)
        delegate!!.addAssistantMaMlCollector(assistantMaMlCollector)
        val launcherMaMlCollector = LauncherMaMlCollector(updateBuilder.channel)
        delegate!!.addLauncherMaMlCollector(launcherMaMlCollector)
        return delegate!!.installedMaMlList
    }


    private fun processRequestFailure(maMlUpdateResponse: ResponseWrapper<MaMlUpdateResponse>?) {
        // With a null response, the log shows code -1 and the message "response == null".
        val code = maMlUpdateResponse?.errorCode ?: -1
        val msg = maMlUpdateResponse?.errorMsg ?: "response == null"
        MaMlUpdateLogger.error(TAG, "MaMlUpdateRequest failed. code: $code, message: $msg")
        resetMaMlUpdating()
    }

    private fun processRequestSuccess(
        context: Context?,
        maMlUpdateResponse: ResponseWrapper<MaMlUpdateResponse>
    ) {
        if (maMlUpdateResponse.data == null) {
            MaMlUpdateLogger.warn(TAG, "response.data == null")
            resetMaMlUpdating()
            return
        }

        // orEmpty turns a null list into an empty one, so the single isListEmpty check covers both
        // cases.
        val mamlImplInfoList = maMlUpdateResponse.data!!.mamlImplInfoList.orEmpty()
        if (MiscUtils.isListEmpty(mamlImplInfoList)) {
            MaMlUpdateLogger.warn(TAG, "response.data.mamlImplInfoList == null")
            resetMaMlUpdating()
            return
        }

        MaMlUpdateLogger.info(TAG, "request success, start to download MaMl batch...")
        // The flag is not cleared on this path, so a new run cannot start while downloads proceed.
        MaMlBatchDownloadManager.startDownloadMaMlBatch(context, mamlImplInfoList)
    }

    /**
     * 更新本地的Assistant和Launcher下的装载的MaMl的状态，
     * 并通知Launcher更新MaMl
     */
    fun splitAndNotifyMaMlUpdate(updateList: CopyOnWriteArrayList<MaMlUpdateResultInfo>?) {
        // Both null and empty lists are ignored, and no timestamp is written.
        if (updateList.isNullOrEmpty()) {
            MaMlUpdateLogger.warn(TAG, "splitAndNotifyMaMlUpdate cancel: updateList is null")
            return
        }
        // Both updaters always run, because each result is stored before the || test. The
        // last-update time is written only if at least one reports true.
        val isAssistantMaMlUpdated = AssistantMaMlUpdater.updateAssistantMaMls(delegate, updateList)
        val isLauncherMaMlUpdated = LauncherMaMlUpdater.updateLauncherMaMls(delegate, updateList)
        if (isAssistantMaMlUpdated || isLauncherMaMlUpdated) {
            MaMlUpdateUtil.updateLastUpdateTimeToNow()
        }
    }


    fun resetMaMlUpdating() {
        // compareAndSet(true, false) does nothing when the flag is already false, so calling it
        // twice is harmless.
        isMaMlUpdating.compareAndSet(true, false)
    }

    /**
     * Setters return this so they can be chained. The properties have private setters, so they
     * change only through these methods.
     */
    class MaMlUpdateBuilder {
        fun setContext(context: Context?): MaMlUpdateBuilder {
            this.context = context
            return this
        }

        fun setController(controller: WidgetController2?): MaMlUpdateBuilder {
            this.controller = controller
            return this
        }

        fun setChannel(channel: AssistantOverlayWindow?): MaMlUpdateBuilder {
            this.channel = channel
            return this
        }

        var context: Context? = null
            private set
        var controller: WidgetController2? = null
            private set
        var channel: AssistantOverlayWindow? = null
            private set
    }
}
