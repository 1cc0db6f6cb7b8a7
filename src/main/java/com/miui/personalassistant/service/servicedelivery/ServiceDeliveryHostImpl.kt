/*
 * Adapts one launcher ItemInfo to the ServiceDeliveryLayoutHost interface used by the
 * service-delivery layout. Widget id, grid position and span are read live from itemInfo. The
 * trackers, feedback-menu listener, exposure proportion and feedback-menu flag live in this
 * object's fields and hold only what the layout last set through the matching setters. Blur
 * support is written back into itemInfo. isCompatibleNewLayout decides compatibility from the
 * launcher pane version and the home app's manifest meta-data.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost.FeedbackMenuClickListener
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost.TrackTips
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost.Tracker
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.widget.entity.ItemInfo
import tracker.ServiceDeliveryTracker

class ServiceDeliveryHostImpl(private val itemInfo: ItemInfo) : ServiceDeliveryLayoutHost {

    private var exposureTracker: Tracker? = null
    /**
     * Stays 0f until onExposureProportionChanged is first called; after that exposureProportion
     * returns the last value pushed.
     */
    private var exposureProportion: Float = 0f
    private var feedbackMenuClickListener: FeedbackMenuClickListener? = null
    private var feedbackMenuShowTracker: Tracker? = null
    /**
     * Starts false, so isFeedbackMenuEnabled reports false until enableFeedbackMenu runs; disable
     * and enable simply overwrite it.
     */
    private var feedbackMenuEnabled: Boolean = false

    override fun hostType() = 1

    override fun isSupportNewLayout(): Boolean = true

    override fun getExposureTracker(): Tracker? {
        return exposureTracker
    }

    override fun setExposureTracker(tracker: Tracker?) {
        exposureTracker = tracker
    }

    override fun exposureProportion(): Float {
        return exposureProportion
    }

    override fun onExposureProportionChanged(proportion: Float) {
        exposureProportion = proportion
    }

    override fun getExtraTrackParams(): Map<String, Any> {
        // Built again from itemInfo on every call, so the parameters follow any later changes to
        // that item.
        return ServiceDeliveryTracker.buildBaseParams(itemInfo)
    }

    override fun getFeedbackMenuShowTracker(): Tracker? {
        return feedbackMenuShowTracker
    }

    override fun setFeedbackMenuShowTracker(tracker: Tracker?) {
        feedbackMenuShowTracker = tracker
    }

    override fun getFeedbackMenuClickListener(): FeedbackMenuClickListener? {
        return feedbackMenuClickListener
    }

    override fun setFeedbackMenuClickListener(listener: FeedbackMenuClickListener) {
        feedbackMenuClickListener = listener
    }

    override fun setOrClearBlur(supportBackgroundBlur: Boolean) {
        // Writes into the ItemInfo passed to the constructor rather than a field here, so every
        // holder of that same ItemInfo object sees the new value.
        itemInfo.supportBackgroundBlur = supportBackgroundBlur
    }

    override fun requestInterceptTouchEvent() {
    }

    override fun widgetId(): Int {
        return itemInfo.widgetId
    }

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

    override fun screenIndex(): Int {
        return -1
    }

    override fun disableFeedbackMenu() {
        Log.i("ServiceDeliveryLayoutHostImpl", "disableFeedbackMenu.")
        feedbackMenuEnabled=false
    }

    override fun enableFeedbackMenu() {
        Log.i("ServiceDeliveryLayoutHostImpl", "enableFeedbackMenu.")
        feedbackMenuEnabled=true
    }
    override fun isFeedbackMenuEnabled(): Boolean {
        Log.i("ServiceDeliveryLayoutHostImpl", "isFeedbackMenuEnabled.")
        return feedbackMenuEnabled
    }

    override fun getTrackTips() =
        TrackTips(
            "603.1.6.1.34814",
            "603.1.6.1.34817",
            "603.1.6.1.34818",
            "603.1.6.1.34822",
            "603.1.6.1.34820",
            "603.1.6.1.34818"
        )

    override fun isFoldDevice(): Boolean = DeviceUtil2.isFoldableDevice()

    override fun isCompatibleNewLayout(): Boolean {
        // Older launcher panes need the home app to declare support for the new layout
        if (LauncherPaneVersion.getVersion() < 2) {
            val isHomeSupportNewLayout = try {
                val applicationInfo: ApplicationInfo = PAApplication.instance.packageManager
                    .getApplicationInfo("com.miui.home", PackageManager.GET_META_DATA)
                val supported =
                    applicationInfo.metaData?.getBoolean("serviceDeliverySupportNewLayout", false) ?: false
                Log.i("ServiceDeliveryUtils", "isHomeSupportNewLayout = $supported")
                supported
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("ServiceDeliveryUtils", "isHomeSupportNewLayout", e)
                false
            }
            if (!isHomeSupportNewLayout) {
                return false
            }
        }
        return true
    }
}
