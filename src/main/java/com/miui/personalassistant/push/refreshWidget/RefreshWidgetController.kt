/*
 * Tracks whether the user has unlocked the device and routes push-driven widget refreshes by that
 * state. refreshWidget parses the JSON payload in a background step. While the state is not
 * unlocked, the payload is appended to a persistent queue, stored in preferences as numbered keys
 * between a start index and an end index. onUserPresent sets the state to unlocked and schedules a
 * runnable that takes one queued entry per run, refreshes it and reschedules itself until the
 * queue is empty. onScreenOff sets the state back to locked and cancels that chain, and every
 * queue access locks on the class object.
 */
package com.miui.personalassistant.push.refreshWidget

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.MiuiSettings
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.ScreenStatusReceiver
import app.task2.TaskPools
import app.task2.TaskScheduler
import widget.host.AssistContentHolder
import prefs.DataStoreWriter
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class RefreshWidgetController private constructor(): ScreenStatusReceiver.OnScreenStatusListener {

    /**
     * Holds UNINIT, LOCKED or UNLOCKED. Every change uses compareAndSet, so the initial screen
     * check only writes a value while the state is still UNINIT and never overrides a state
     * already set by a screen event.
     */
    private val mIsUserPresent = AtomicInteger(UNINIT)

    /**
     * Handle of the most recently scheduled restore run, kept so onScreenOff can cancel it; each
     * run replaces it when it reschedules itself.
     */
    private var mRestoreFuture: Future<*>? = null

    /**
     * Each run takes at most one entry. When the user is locked, it stops without touching the
     * queue, so the entries stay stored until the next unlock.
     */
    private val mRestorePendingPushRefresh = object: Runnable {
        override fun run() {
            val refreshWidgetInfo: String?
            if (getInstance().isUserLocked()) {
                refreshWidgetInfo = PENDING_END
            } else {
                synchronized(RefreshWidgetController::class.java) {
                    val startIndex = PreferenceUtils.preference.getInt("pending_refresh_start_index", 0)
                    val endIndex = PreferenceUtils.preference.getInt("pending_refresh_end_index", 0)
                    Log.i(TAG, "restorePendingPushRefresh ${StringBuilder().also {
                        it.append("startIndex = $startIndex")
                        it.append(" endIndex = $endIndex")
                    }}")
                    // The queue is empty once start has caught up with end. Both indices are reset
                    // to 0 so keys restart at pending_refresh_base0; for example, start 3 and end
                    // 3 are both written back as 0, and when end is already 0 nothing is written.
                    if (startIndex >= endIndex) {
                        if (endIndex > 0 ){
                            DataStoreWriter.putInt("pending_refresh_start_index", 0)
                            DataStoreWriter.putInt("pending_refresh_end_index", 0)
                        }
                        refreshWidgetInfo =  PENDING_END
                    } else {
                        Log.i(TAG, "resotrePendingPushRefresh obtainPendingInfo")
                        // Trace with start 0 and end 2: this run reads pending_refresh_base0 and
                        // sets start to 1, the next reads base1 and sets start to 2, and the third
                        // sees 2 >= 2, resets both indices and ends the chain.
                        val tempStartIndex = startIndex + 1
                        val key = "pending_refresh_base$startIndex"
                        val refreshInfo = PreferenceUtils.preference.getString(key, "")
                        DataStoreWriter.putInt("pending_refresh_start_index", tempStartIndex)
                        PreferenceUtils.preference.remove(key)
                        refreshWidgetInfo = refreshInfo
                    }
                }
            }

            if (PENDING_END.equals(refreshWidgetInfo)) {
                Log.i(TAG, "restorePendingPushRefresh end")
                return
            } else {
                // The entry goes through the full checks in refreshWidget again, so if the user
                // locked in between, it is queued again by pendingPushRefresh.
                refreshWidget(null, null, refreshWidgetInfo)
            }

            // Later runs are spaced RESTORE_INTERVAL (10000 ms) apart, so queued refreshes are
            // applied one every 10 s rather than all at once.
            mRestoreFuture = TaskPools.getInstance().scheduledPool.
                schedule(this, RESTORE_INTERVAL.toLong(), TimeUnit.MILLISECONDS)
        }
    }

    init {
        initScreenStatus()
    }

    /**
     * UNINIT also counts as locked, so refreshes that arrive before the first screen check has run
     * are queued rather than applied.
     */
    private fun isUserLocked(): Boolean {
        return mIsUserPresent.get() != UNLOCKED
    }

    private fun initScreenStatus() {
        // The check is posted rather than run in the constructor; until it runs, the state can
        // stay UNINIT.
        TaskScheduler.post { checkScreenStatus() }
    }


    private fun checkScreenStatus() {
        val powerManager = PAApplication.instance.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn = powerManager.isInteractive
        DebugLog.d(TAG, "initScreenStatus isScreenOn = $isScreenOn")
        // With the screen off the state is locked, whatever the keyguard says.
        if (!isScreenOn) {
            mIsUserPresent.compareAndSet(UNINIT, LOCKED)
            return
        }

        val mKeyguardManager = PAApplication.instance.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val isKeyguardLocked = mKeyguardManager.isKeyguardLocked
        DebugLog.d(TAG, "initScreenStatus isKeyguardLocked = $isKeyguardLocked")

        mIsUserPresent.compareAndSet(UNINIT, if (isKeyguardLocked) LOCKED else UNLOCKED)
    }

    /**
     * Adds an entry unless an equal RefreshWidgetInfo is already pending between start and end. An
     * equal entry's slot is rewritten and no new slot is used; otherwise the entry goes to the end
     * slot and end grows by one. Example: start 1, end 3, no match, so it is written to
     * pending_refresh_base3 and end becomes 4.
     */
    private fun pendingPushRefresh(refreshWidgetInfo: RefreshWidgetInfo) {
        var index = 0
        var contains = false
        synchronized(RefreshWidgetController::class.java) {
            val startIndex = PreferenceUtils.preference.getInt("pending_refresh_start_index", 0)
            val endIndex = PreferenceUtils.preference.getInt("pending_refresh_end_index", 0)
            index = endIndex
            var tempIndex = startIndex
            while (tempIndex < endIndex) {
                val key = "pending_refresh_base$tempIndex"
                val refreshInfo = PreferenceUtils.preference.getString(key, "")
                val gson = JsonUtils.gson
                if (refreshWidgetInfo == gson.fromJson(refreshInfo, RefreshWidgetInfo::class.java)) {
                    DataStoreWriter.putString(key, gson.toJson(refreshWidgetInfo))
                    contains = true
                    break
                }
                tempIndex++
            }
            if (!contains) {
                val tempEndIndex = endIndex + 1
                val key = "pending_refresh_base$endIndex"
                DataStoreWriter.putString(key, JsonUtils.gson.toJson(refreshWidgetInfo))
                DataStoreWriter.putInt("pending_refresh_end_index", tempEndIndex)
                index = tempEndIndex
            }
        }
        DebugLog.d(TAG, "pendingPushRefreshWidget index = $index contains = $contains")
    }


    private fun restorePendingPushRefresh() {
        DebugLog.d(TAG, "resotrePendingPushRefresh")
        mRestoreFuture = TaskPools.getInstance().scheduledPool.
        schedule(mRestorePendingPushRefresh, RESTORE_INVERVAL_UNLOCKED.toLong(), TimeUnit.MILLISECONDS)
    }

    override fun onScreenOff() {
        DebugLog.d(TAG, "onScreenOff")
        // When already locked, nothing happens. From UNLOCKED or UNINIT the state becomes LOCKED,
        // and an unfinished restore run is cancelled with interruption; unprocessed entries stay
        // in the queue.
        if (mIsUserPresent.get() != LOCKED) {
            if (!mIsUserPresent.compareAndSet(UNLOCKED, LOCKED)) {
                mIsUserPresent.compareAndSet(UNINIT, LOCKED)
            }
            val restoreFuture = mRestoreFuture
            if (restoreFuture != null && !restoreFuture.isDone) {
                DebugLog.d(TAG, "onScreenOff has restoreFuture")
                restoreFuture.cancel(true)
            }
        }
    }

    override fun onScreenOn() {
    }

    override fun onUserPresent() {
        DebugLog.d(TAG, "onUserPresent")
        // Returning early when already unlocked keeps a second restore chain from being scheduled.
        if (mIsUserPresent.get() == UNLOCKED) {
            return
        }
        if (!mIsUserPresent.compareAndSet(LOCKED, UNLOCKED)) {
            mIsUserPresent.compareAndSet(UNINIT, UNLOCKED)
        }
        // Every move into unlocked, including from UNINIT, starts a drain after
        // RESTORE_INVERVAL_UNLOCKED (1000 ms).
        restorePendingPushRefresh()
    }

    /**
     * Only refreshWidgetInfo is read; group and key are not used here. Without CTA consent the
     * payload is dropped, not queued.
     */
    fun refreshWidget(group: String?, key: String?, refreshWidgetInfo: String?) {
        val context = PAApplication.instance
        if (!CtaDialogManager.CtaStatusUtil.isCtaAgreed(context)) {
            Log.w(TAG, "refreshWidget, cta is not grant!")
            return
        }
        // The background step yields the parsed info only when it should be applied now. Null
        // means it was discarded (bad JSON, a non-numeric widgetId, or -1) or queued because the
        // user is locked.
        val prerequisite = BackgroundLoader.submit<RefreshWidgetInfo> {
            val refreshWidgetInfo1 = try {
                JsonUtils.gson.fromJson(refreshWidgetInfo, RefreshWidgetInfo::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "refreshWidget", e)
                null
            }
            if (refreshWidgetInfo1 == null) {
                Log.w(TAG, "refreshWidget, refreshWidgetInfo is null")
                return@submit null
            }
            // widgetId must parse as an Int: "12" passes, while "abc" becomes -1 and the payload
            // is discarded.
            val widgetId = try {
                refreshWidgetInfo1.widgetId.toInt()
            } catch (e: Exception) {
                Log.e(TAG, "refreshWidget", e)
                -1
            }
            if (widgetId == -1) {
                Log.w(TAG, "refreshWidget, widgetId is -1")
                return@submit null
            }
            // The locked check comes after validation, so only payloads with a parseable JSON body
            // and a numeric widgetId are queued.
            if (isUserLocked()) {
                Log.w(TAG, "refreshWidget, locked!")
                pendingPushRefresh(refreshWidgetInfo1)
                return@submit null
            }
            return@submit refreshWidgetInfo1
        }

        prerequisite.then({
            if (it != null) {
                val context1 = PAApplication.instance
                // The host refresh runs only when this setting reads true, with true as the
                // default. If the setting is off, there is no widget host, or the host does not
                // return true, the info is broadcast to the launcher instead.
                val refreshResult = if (MiuiSettings.System.getBoolean(context1.contentResolver, "open_personal_assistant", true)) {
                    val widgetHost = AssistContentHolder.getInstance().getWidgetHost()
                    widgetHost?.refreshWidgetFromPush(it)
                } else false
                Log.i(TAG, "refreshWidget ${StringBuilder().also {stringBuilder ->
                    stringBuilder.append("success = ")
                    stringBuilder.append(refreshResult)
                    stringBuilder.append(" info = ")
                    stringBuilder.append(refreshWidgetInfo)
                }}")
                if (refreshResult != true) {
                    broadCastToHome(it)
                }
            }
        }, null)
    }

    /**
     * Sends the info serialized back to JSON in the key_push_refresh extra, to the package set on
     * the intent; a failure to send is only logged.
     */
    private fun broadCastToHome(refreshWidgetInfo: RefreshWidgetInfo) {
        try {
            val intent = Intent("com.miui.home.launcher.action.PUSH_REFRESH_WIDGET")
            intent.putExtra("key_push_refresh", JsonUtils.gson.toJson(refreshWidgetInfo))
            intent.setPackage("com.miui.home")
            PAApplication.instance.sendBroadcast(intent)
        } catch (e: Exception) {
            Log.e(TAG, "broadCastToHome", e)
        }
    }


    /**
     * The controller receives screen events from the receiver, which drive the state and the
     * restore chain, only after this registration.
     */
    fun registerScreenStatusListener() {
        ScreenStatusReceiver.InstanceHolder.instance.addListener(this)
    }

    object InstanceHolder {
        val mInstance: RefreshWidgetController = RefreshWidgetController()
    }

    companion object {
        @JvmStatic
        fun getInstance(): RefreshWidgetController {
            return InstanceHolder.mInstance
        }

        /** Runs the posted screen check of initScreenStatus. */
        @JvmStatic
        fun invokeInitScreenStatus(controller: RefreshWidgetController) {
            controller.checkScreenStatus()
        }

        const val PARAMS_EXTRA = "push_extra"

        private const val LOCKED = 1

        private const val TAG = "RefreshWidgetController"

        private const val UNINIT = 0

        private const val UNLOCKED = 2

        private const val PENDING_END = "pending_end"

        const val RESTORE_INTERVAL = 10 * 1000

        private const val RESTORE_INVERVAL_UNLOCKED = 1 * 1000
    }
}
