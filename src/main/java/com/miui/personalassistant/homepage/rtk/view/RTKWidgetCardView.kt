/*
 * Wraps one hosted widget view: each child added becomes hostView, and most widget queries and
 * lifecycle calls are forwarded to it, with fallbacks when none is set. It also reports exposure
 * at most once per cycle: onVisible and onResume start a pending timer when at least half the card
 * shows, and onPause and onInvisible call reportExposure, which sends analytics only after more
 * than one second. Touches pass through ClickDetector; a detected click sends a click analytics
 * event, uploads a click record through RTKUploadProxy and notifies WidgetValidClickManager.
 */
package com.miui.personalassistant.homepage.rtk.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import api.RtkUploadService
import app.track2.AnalyticsTracker
import app.track2.TrackHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.view.BaseWidgetCardView
import com.miui.personalassistant.homepage.rtk.report.RTKUploadProxy
import com.miui.personalassistant.homepage.utils.ClickDetector
import com.miui.personalassistant.utils.WidgetTrackUtils
import com.miui.personalassistant.utils.DebugLog
import app.widget.click.WidgetValidClickManager
import network.ServiceLocator
import widget.WidgetEvent
import widget.WidgetItem2

class RTKWidgetCardView(context: Context) : BaseWidgetCardView(context), ClickDetector.OnClickDetectListener {
    val clickDetector: ClickDetector = ClickDetector(context)
    /**
     * Set by reportExposure; only setReportedInCycleLife clears it, which allows another exposure
     * report.
     */
    var reportedInCycle = false
    var eventCode: String? = null
    var hostView: WidgetItem2? = null
    var exposurePending: Boolean = false
    /**
     * Zero means no visible session is being timed.
     */
    var exposureStartTime: Long = 0L

    init {
        // Makes the detector call onClickDetected on this card.
        clickDetector.listener = this
    }

    override fun addView(view: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(view, index, params)
        // Each added child replaces hostView, so the last one wins; a child that is not a
        // WidgetItem2 makes this cast throw.
        hostView = view as WidgetItem2?
    }

    override fun getWidgetType(): Int {
        var hostView = this.hostView
        // Without a host the fallbacks are type 4 here, id -1, an empty Rect for bounds and null
        // or false for the other queries.
        return hostView?.getWidgetType() ?: 4
    }

    override fun getWidgetId(): Int {
        var hostView = this.hostView
        return hostView?.getWidgetId() ?: -1
    }

    override fun setWidgetId(widgetId: Int) {
        var hostView = this.hostView
        if (hostView != null) {
            hostView.setWidgetId(widgetId)
        }
    }

    override fun getBoundsOnScreen(): Rect? {
        var hostView = this.hostView
        if (hostView != null) {
            return hostView.getBoundsOnScreen()
        }
        return Rect()
    }

    override fun getWidgetEvent(): WidgetEvent? {
        var hostView = this.hostView
        return hostView?.getWidgetEvent()
    }

    override fun getEditIntent(): Intent? {
        var hostView = this.hostView
        return hostView?.getEditIntent()
    }

    override fun getEditUri(): String? {
        var hostView = this.hostView
        return hostView?.getEditUri()
    }

    override fun getPreview(): Bitmap? = null

    override fun isPlaceHolder(): Boolean {
        var hostView = this.hostView
        return hostView != null && hostView.isPlaceHolder()
    }

    override fun touchIn(rect: Rect?): Boolean {
        var hostView = this.hostView
        return hostView != null && hostView.touchIn(rect)
    }

    override fun getTouchViewOptions(rect: Rect?): Bundle? {
        var hostView = this.hostView
        if (hostView != null) {
            return hostView.getTouchViewOptions(rect)
        }
        return null
    }

    override fun setDrawingCacheStatus(status: Boolean) {
    }

    override fun onDestroy() {
        var hostView = this.hostView
        if (hostView != null) {
            hostView.onDestroy()
        }
    }

    /**
     * Uses the host's visible area when the host is a View, otherwise the card's own.
     */
    public override fun getHostGlobalVisibleRect(rect: Rect?): Boolean {
        val view = hostView
        if (view is View) {
            return (view as View).getGlobalVisibleRect(rect)
        }
        return getGlobalVisibleRect(rect)
    }

    override fun onPause() {
        var hostView = this.hostView
        if (hostView != null) {
            hostView.onPause()
        }
        // Pausing ends the visible session, so the pending exposure is reported or discarded here.
        reportExposure()
    }

    override fun onResume() {
        var hostView = this.hostView
        if (hostView != null) {
            hostView.onResume()
        }
        // Unlike onVisible, this always takes a fresh start time when it begins a new pending
        // session.
        if (!reportedInCycle && !exposurePending && isMostlyVisible()) {
            exposurePending = true
            exposureStartTime = System.currentTimeMillis()
        }
    }

    override fun onScreenSizeChanged(direction: Int) {
        super.onScreenSizeChanged(direction)
        var hostView = this.hostView
        if (hostView != null) {
            val layoutParams = getLayoutParams()
            // The host receives the card's own layout size after the base class has handled the
            // change.
            hostView.onCardSizeChanged(layoutParams.width, layoutParams.height)
        }
    }

    override fun onVisible() {
        DebugLog.logDebug("RTKWidgetCardView", "onVisible()")
        super.onVisible()
        var hostView = this.hostView
        if (hostView != null) {
            hostView.onVisible()
        }
        DebugLog.logDebug("RTKWidgetCardView", "trackExposureEvent()mReportedInCycleLife=" + reportedInCycle)
        // Once reported, no new timer starts until the flag is reset.
        if (reportedInCycle) {
            Log.w("RTKWidgetCardView", "in circle life has reported")
            return
        }
        if (!exposurePending && isMostlyVisible()) {
            exposurePending = true
            // An earlier start time is kept, so a session begun in onResume is not restarted.
            if (exposureStartTime == 0L) {
                exposureStartTime = System.currentTimeMillis()
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        var hostView = this.hostView
        if (hostView != null) {
            hostView.onInvisible()
        }
        reportExposure()
    }

    /**
     * Position comes from the RTKItemContainer parent; any other parent gives 1.
     */
    fun getIndex() = if (getParent() is RTKItemContainer) (getParent() as RTKItemContainer).getIndex() else 1

    fun isMostlyVisible(): Boolean {
        if (!isVisible()) {
            return false
        }
        val rect = Rect()
        getLocalVisibleRect(rect)
        // Example: height 200 with 100 px visible passes (100 >= 100.0), while 99 px fails.
        if (rect.bottom - rect.top >= getHeight() / 2f) {
            return true
        }
        return false
    }

    // 可见超过 1 秒且本周期内尚未上报时才上报曝光
    fun reportExposure() {
        // Reporting needs three things: no report yet in this cycle, a pending start from
        // onVisible, and more than 1000 ms since exposureStartTime. An early call leaves pending unset
        // and the start time cleared, so the next visible session measures from a new start.
        if (reportedInCycle || !exposurePending) {
            return
        }
        // Example: a start at 10000 ms and a call at 11000 ms gives 1000, which is discarded; a
        // call at 11001 ms reports.
        if (System.currentTimeMillis() - exposureStartTime <= 1000) {
            exposurePending = false
            exposureStartTime = 0L
            return
        }
        val itemInfo = getItemInfo()
        // The map is cast to HashMap so screen_location, always -1 here, can be added before
        // tracking.
        val buildParams = WidgetTrackUtils.buildComponentTrackMap(itemInfo, getIndex(), eventCode) as HashMap<String, Any>
        buildParams["screen_location"] = -1
        AnalyticsTracker.trackExpose("603.1.2.1.13668", buildParams)
        TrackHelper.sendWidgetExposure(itemInfo)
        // Marking the cycle as reported and clearing the timer blocks both repeat reports and
        // stale start times.
        reportedInCycle = true
        exposureStartTime = 0L
        exposurePending = false
    }

    fun setReportedInCycleLife(reportedInCycle: Boolean) {
        this.reportedInCycle = reportedInCycle
    }

    fun getRTKItemContainer(): RTKItemContainer? {
        DebugLog.logDebug("RTKWidgetCardView", "getRTKItemContainer()")
        val parent = getParent()
        if (parent is RTKItemContainer) {
            return parent as RTKItemContainer?
        }
        return null
    }

    public override fun onMIUIUpdate() {
        Log.i("RTKWidgetCardView", "trackMIUIWidgetUpdate()")
        // Refresh events are sent on every call and do not depend on the exposure flags.
        val buildParams = WidgetTrackUtils.buildComponentTrackMap(getItemInfo(), getIndex(), eventCode) as HashMap<String, Any>
        buildParams["screen_location"] = -1
        AnalyticsTracker.track("refresh", "603.1.2.1.13778", buildParams)
    }

    override fun onClickDetected() {
        val itemInfo = getItemInfo()
        val buildParams = WidgetTrackUtils.buildComponentTrackMap(itemInfo, getIndex(), eventCode) as HashMap<String, Any>
        buildParams["screen_location"] = -1
        AnalyticsTracker.trackClick("603.1.2.1.13771", buildParams)
        // The upload service is looked up once from ServiceLocator and cached on the shared proxy,
        // so later clicks from any card reuse it.
        val instance = RTKUploadProxy.getInstance()
        if (itemInfo != null) {
            val list = listOf(itemInfo)
            val uploadInfo = RTKUploadProxy.Event.CLICK;
            // The catch covers failures in lookup, building and enqueueing; network errors arrive
            // later through uploadCallback.
            try {
                if (instance.uploadService == null) {
                    instance.uploadService = ServiceLocator.forApp(PAApplication.sApplication).get(RtkUploadService::class.java)
                }
                val uploadService = instance.uploadService
                if (uploadService != null) {
                    val upload = uploadService.upload(RTKUploadProxy.Companion.buildUploadInfo(list, uploadInfo))
                    if (upload != null) {
                        upload.enqueue(instance.uploadCallback)
                    }
                }
            } catch (e: Exception) {
                Log.e("RTKUploadProxy", "upload event error", e)
            }
        }
        // The click manager is notified even when itemInfo is null and the upload was skipped.
        WidgetValidClickManager.onWidgetClick(itemInfo, getWidgetEvent()!!, getIndex(), hostView!!, true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The detector sees every event first, and the normal dispatch result is returned
        // unchanged, so child views still receive touches.
        clickDetector.handleTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
