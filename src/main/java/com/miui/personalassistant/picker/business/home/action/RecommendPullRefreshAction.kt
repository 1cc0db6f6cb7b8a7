/*
 * Pull-to-refresh trigger action for the recommend fragment that throttles reloads by a minimum
 * interval. Each pull goes to onTriggered, which compares the time since the last accepted pull
 * with limited. If enough time has passed, it logs tracking, reloads the fragment and stamps
 * lastQueryTime. Otherwise it cancels the load indicator. The interval is read from preferences on
 * a worker thread. A failed load resets the stamp so the user can pull again immediately.
 * release() detaches the action by clearing the base class's completion listener through
 * reflection.
 */
package com.miui.personalassistant.picker.business.home.action

import app.track2.AnalyticsTracker
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.utils.PreferenceUtils
import executor.WorkExecutor
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import miuix.springback.trigger.BaseTrigger
import pagetrack.RefreshTrackParams
import app.picker.session.PickerStats
import tracklog.TrackLogger

private const val TAG = "RecommendPullRefreshAction"

/**
 * Used as milliseconds: compared directly with SystemClock.elapsedRealtime differences.
 */
private const val DEFAULT_VALUE_PULL_REFRESH_LIMITED_SECOND = 5000L
private const val KEY_PULL_REFRESH_LIMITED = "pull_refresh_limited_second"

/**
 * Name of the private field in BaseTrigger.IndeterminateAction that clearCompleteListener nulls
 * through reflection.
 */
private const val FIELD_COMPLETE_LISTENER = "mCompleteListener"

class RecommendPullRefreshAction(fragment: PickerHomeRecommendFragment) : BaseTrigger.IndeterminateAction(0) {

    /**
     * Weak, so the action does not keep the fragment alive; onTriggered stops when it has been
     * collected or detached.
     */
    private val fragmentReference = WeakReference(fragment)

    /**
     * Written on the WorkExecutor thread in updatePullRefreshLimitedSecond and read on the trigger
     * thread in shouldRequestServer.
     */
    @Volatile
    private var limited = DEFAULT_VALUE_PULL_REFRESH_LIMITED_SECOND

    /**
     * 0 means no accepted pull yet, so the first pull passes once more than limited ms have
     * elapsed since boot.
     */
    private var lastQueryTime = 0L

    init {
        // Asynchronous, so the 5000 ms default applies until the stored value has been read.
        updatePullRefreshLimitedSecond()
    }

    override fun onTriggered() {
        // Example: limited 5000, lastQueryTime 100000, pull at 103000 gives a gap of 3000, which
        // is not above 5000, so the load is cancelled.
        if (shouldRequestServer()) {
            PickerStats.isFirstLaunch = true
            val fragment = fragmentReference.get()
            if (fragment == null || fragment.isDetached) {
                Log.w(TAG, "onTriggered interrupt: ${if (fragment == null) "fragment has been recycled." else "fragment has been detached."}")
                // Returns before lastQueryTime is stamped, so an interrupted pull does not
                // throttle the next one.
                return
            }
            val trackDelegate = fragment.trackDelegate
            val trackParamsBuilder = RefreshTrackParams()
            trackParamsBuilder.putPageOpenWay(trackDelegate.pageOpenWay)
            val trackParams = trackParamsBuilder.setTrackAction(6).trackParams
            TrackLogger.logParams(
                "trackHomePageRefresh: size --> ", ", params --> ", trackParams, trackParams.size,
                "HomeRecommendTrackDelegate"
            )
            AnalyticsTracker.trackEvent("refresh", trackParams)
            trackDelegate.refreshPageExposure()
            fragment.reloadDataByPullRefresh()
            // Stamped only after the reload starts, which is what shouldRequestServer measures
            // against.
            lastQueryTime = SystemClock.elapsedRealtime()
            Log.i(TAG, "start pull refresh, limited second is $limited")
        } else {
            // Ends the indeterminate load without reloading, so the spring-back indicator does not
            // wait for data.
            notifyLoadCancel()
            Log.i(TAG, "pull refresh frequently")
        }
    }

    override fun onCreateIndicator(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): View {
        // Hidden Space, so the trigger shows no indicator view of its own.
        return Space(layoutInflater.context).apply { visibility = View.GONE }
    }

    override fun onActivated() {
    }

    override fun onEntered() {
    }

    override fun onExit() {
    }

    override fun onFinished() {
    }

    override fun notifyLoadFail() {
        // 复位上次请求时间，允许立即再次下拉刷新
        lastQueryTime = 0L
        super.notifyLoadFail()
    }

    private fun shouldRequestServer(): Boolean {
        // Strictly greater: a pull exactly limited ms after the last one is still rejected.
        return SystemClock.elapsedRealtime() - lastQueryTime > limited
    }

    internal fun updatePullRefreshLimitedSecond() {
        WorkExecutor.execute(Runnable {
            // 从云控配置缓存中读取下拉刷新的限制时长（秒）
            val key = String.format("cloud_torranor_store_%s", KEY_PULL_REFRESH_LIMITED)
            val value: String = synchronized(key) {
                PreferenceUtils.preferences.getString(key, "")
            }
            // An empty or non-numeric value leaves limited unchanged; a stored "3" becomes 3000
            // ms.
            value.toIntOrNull()?.let {
                limited = it * 1000L
            }
        })
    }

    /**
     * @see [BaseTrigger.IndeterminateAction.mCompleteListener]
     */
    private fun clearCompleteListener() = runCatching {
        // Sets the field on this instance. Any failure, including the field lookup throwing inside
        // the lazy initializer, is logged and turns into false.
        completeListenerField.set(this, null)
    }.onFailure {
        Log.w(TAG, "clearCompleteListener failed: ${it.message}")
    }.isSuccess

    companion object {

        /**
         * Resolved on first use and cached for all instances. NONE means no synchronization around
         * that first lookup.
         */
        private val completeListenerField: Field by lazy(LazyThreadSafetyMode.NONE) {
            BaseTrigger.IndeterminateAction::class.java
                .getDeclaredField(FIELD_COMPLETE_LISTENER).apply { isAccessible = true }
        }

        /** The completion-listener field, looked up once; ConfigInvoker hands it out for its default type. */
        @JvmStatic
        fun create(): Field = completeListenerField
    }

    /**
     * After this runs, fragmentReference is empty, so a later onTriggered that passes the interval
     * check returns early. The timestamp reset also removes any throttling.
     */
    fun release() {
        val completeListenerCleared = clearCompleteListener()
        Log.i(TAG, "release: completeListenerCleared=$completeListenerCleared, lastQueryTime=$lastQueryTime")
        fragmentReference.clear()
        lastQueryTime = 0L
    }
}
