/*
 * Adapts one ItemInfo to ServiceDeliveryLayoutHost, so a service-delivery layout can read its grid
 * cell, span, widget ID and tracking parameters. Position, widget ID and blur support pass
 * straight through to the ItemInfo. The exposure ratio, both trackers, the feedback click listener
 * and the feedback-menu flag live in this object and change only through their setters. Some
 * answers are fixed: screen index -1, host type 1, and new layout always supported.
 */
package com.miui.personalassistant.service.servicedelivery

import android.util.Log
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost.FeedbackMenuClickListener
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost.TrackTips
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost.Tracker
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.widget.entity.ItemInfo
import app.track2.WidgetTracker

class ServiceDeliveryLayoutHostImpl(val itemInfo: ItemInfo) : ServiceDeliveryLayoutHost {
    /**
     * Holds the last ratio given to onExposureProportionChanged and stays 0 until the first call.
     */
    private var exposureRatio: Float = 0f
    private var exposureTracker: Tracker? = null
    private var feedbackMenuClickListener: FeedbackMenuClickListener? = null
    private var feedbackMenuShowTracker: Tracker? = null
    /**
     * Starts false; only enableFeedbackMenu and disableFeedbackMenu change it.
     */
    private var feedbackMenuEnabled: Boolean = false

    override fun cellX(): Int {
        return itemInfo.cellX
    }

    override fun cellY(): Int {
        return itemInfo.cellY
    }

    override fun spanX(): Int {
        return itemInfo.spanX
    }

    override fun spanY(): Int {
        return itemInfo.spanY
    }

    override fun getExposureTracker(): Tracker? {
        return exposureTracker
    }

    override fun exposureProportion(): Float {
        return exposureRatio
    }

    override fun onExposureProportionChanged(ratio: Float) {
        this.exposureRatio = ratio
    }

    override fun setFeedbackMenuClickListener(clickListener: FeedbackMenuClickListener) {
        this.feedbackMenuClickListener = clickListener
    }

    override fun getFeedbackMenuClickListener(): FeedbackMenuClickListener? {
        return feedbackMenuClickListener
    }

    override fun getFeedbackMenuShowTracker(): Tracker? {
        return feedbackMenuShowTracker
    }

    override fun getExtraTrackParams(): Map<String, Any> {
        // The generic cast is unchecked at runtime, so the map from buildBaseParams is handed over
        // without its entries being converted or checked.
        return WidgetTracker.buildBaseParams(itemInfo) as Map<String, Any>
    }

    override fun getTrackTips(): TrackTips {
        // The six event IDs are fixed for every item; the third and sixth are the same value.
        return TrackTips(
            "603.1.6.1.34814",
            "603.1.6.1.34817",
            "603.1.6.1.34818",
            "603.1.6.1.34822",
            "603.1.6.1.34820",
            "603.1.6.1.34818"
        )
    }

    override fun enableFeedbackMenu() {
        Log.i("ServiceDeliveryLayoutHostImpl", "enableFeedbackMenu.")
        feedbackMenuEnabled = true
    }

    override fun disableFeedbackMenu() {
        Log.i("ServiceDeliveryLayoutHostImpl", "disableFeedbackMenu.")
        feedbackMenuEnabled = false
    }

    override fun isFeedbackMenuEnabled() : Boolean {
        Log.i("ServiceDeliveryLayoutHostImpl", "isFeedbackMenuEnabled.")
        return feedbackMenuEnabled
    }

    override fun screenIndex(): Int {
        // Every item gets -1, whatever page it sits on.
        return -1
    }

    /**
     * Left empty, so requests from the layout to intercept touches have no effect here.
     */
    override fun requestInterceptTouchEvent() {
    }

    override fun widgetId(): Int {
        return itemInfo.widgetId
    }

    override fun setExposureTracker(tracker: Tracker?) {
        this.exposureTracker = tracker
    }

    override fun setFeedbackMenuShowTracker(tracker: Tracker?) {
        this.feedbackMenuShowTracker = tracker
    }

    override fun isFoldDevice(): Boolean {
        return DeviceUtils2.isFoldableDevice()
    }

    override fun setOrClearBlur(supportBackgroundBlur: Boolean) {
        // Writes into the ItemInfo passed to the constructor, so anything else holding that
        // ItemInfo sees the change.
        itemInfo.supportBackgroundBlur = supportBackgroundBlur
    }

    override fun isCompatibleNewLayout(): Boolean {
        // Below pane version 2 the home app has to declare support for the new layout itself
        if (LauncherPaneVersion.getVersion() < 2) {
            return ServiceDeliveryUtils.isHomeSupportNewLayout()
        }
        // From pane version 2 on, the new layout counts as compatible without checking the home
        // app's meta-data.
        return true
    }

    override fun isSupportNewLayout(): Boolean {
        return true
    }

    override fun hostType(): Int {
        return 1
    }
}
