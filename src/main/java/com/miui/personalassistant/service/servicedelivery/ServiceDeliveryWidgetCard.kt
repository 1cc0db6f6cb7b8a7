/*
 * Hosts a ServiceDeliveryLayout inside the launcher as a widget item. Lifecycle, size, blur and
 * snapshot calls are forwarded to that layout, and visibility-based exposure tracking goes to
 * trackDelegate; both are set from outside and may be null. setItemInfo must run before
 * getItemInfo or getWidgetId are used. onExposure records how much of the card is shown. onVisible
 * uses that fraction to start or end exposure timing, and onInvisible always ends it, reporting
 * the exposure at most once per delegate.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.task.BackgroundBlurTarget
import widget.WidgetEvent
import widget.WidgetItem2
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.launcher.overlay.server.pane.OverlayPaneLogger
import com.miui.miuiwidget.servicedelivery.view.BlurContainer
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout
import com.miui.personalassistant.core.blur.BlurManager
import com.miui.personalassistant.core.view.MaMlHostView
import com.miui.personalassistant.widget.entity.ItemInfo

class ServiceDeliveryWidgetCard(context: Context) : FrameLayout(context), WidgetItem2, BlurContainer,
    BackgroundBlurTarget {

    companion object {
        private const val TAG = "ServiceDeliveryWidgetCard"
    }

    /**
     * lateinit: reading it before setItemInfo throws UninitializedPropertyAccessException.
     */
    private lateinit var cardItemInfo: ItemInfo

    override fun getItemInfo(): ItemInfo = cardItemInfo

    fun setItemInfo(itemInfo: ItemInfo) {
        cardItemInfo = itemInfo
    }
    /**
     * Starts true, so needBackgroundBlur reports true until setContainerBlur(false) is called.
     */
    private var containerBlur: Boolean = true
    var trackDelegate: ServiceDeliveryTrackDelegate? = null
    var widgetBackgroundBlurSupported = false
    var serviceDeliveryLayout: ServiceDeliveryLayout? = null

    /**
     * Fraction of the card's height shown on the layout, from the latest onExposure; 0 until the
     * first call.
     */
    private var exposureProportion: Float = 0f

    override fun setup(params: ViewGroup.LayoutParams, info: ItemInfo) {}

    override fun getTouchViewOptions(currentTouchBounds: Rect?): Bundle? {
        val options = LauncherPaneVersion.createTouchViewOptions(currentTouchBounds, this)
        Log.d(TAG, "touchIn currentTouchBounds = $options")
        return options
    }

    override fun getPackageName(): String = ""

    override fun getWidgetId(): Int = cardItemInfo.widgetId

    override fun setWidgetId(widgetId: Int) {
        // ignore
    }

    override fun getWidgetType(): Int {
        return 11
    }

    override fun getWidgetEvent(): WidgetEvent {
        return WidgetEvent("", "")
    }

    override fun getEditUri(): String {
        return "zalneza://com.miui.personalassistant/service/zalneza/setting/ui/RecommendationActivity?from=编辑"
    }

    override fun getEditIntent(): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(getEditUri())
            // NEW_TASK is needed because the intent may be started from a non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }

    override fun getTargetBackgroundBlurView(): View {
        return this
    }

    override fun setContainerBlur(containerBlur: Boolean) {
        this.containerBlur = containerBlur
        if (containerBlur) {
            BlurManager.setWidgetContainerBlur(this)
        } else {
            BlurManager.clearContainerBlur(this)
        }
    }

    /**
     * The layout gets the card size minus the parent's padding: a 400x300 card in a parent with 16
     * padding on every side passes 368x268.
     */
    override fun onCardSizeChanged(width: Int, height: Int) {
        val parent = parent as? View
        val paddingHorizontal: Int =
            if (parent != null) parent.paddingLeft + parent.paddingRight else 0
        val paddingVertical: Int =
            if (parent != null) parent.paddingTop + parent.paddingBottom else 0
        serviceDeliveryLayout?.onCardSizeChanged(width - paddingHorizontal, height - paddingVertical)
    }

    override fun onVisible() {
        OverlayPaneLogger.log(widgetId, "onVisible:", TAG)
        serviceDeliveryLayout?.onVisible()
        // Exposure timing only runs while at least half of the card is shown
        if (exposureProportion >= 0.5f) {
            trackDelegate?.apply {
                resumed = true
                // An existing enterTime is kept, so repeated onVisible calls while shown do not
                // restart the timing.
                if (enterTime == 0L) {
                    enterTime = SystemClock.elapsedRealtime()
                }
            }
        } else {
            trackDelegate?.apply {
                // When the card drops below half shown after timing started, the exposure is
                // reported once, guarded by exposed, and timing is reset.
                if (enterTime > 0 && !exposed) {
                    exposed = true
                    trackExposure()
                }
                enterTime = 0
                resumed = false
            }
        }
    }

    override fun onInvisible() {
        OverlayPaneLogger.log(widgetId, "onInvisible:", TAG)
        serviceDeliveryLayout?.onInvisible()
        // Leaving view ends timing the same way, reporting a started but unreported exposure
        // before clearing enterTime.
        trackDelegate?.apply {
            if (enterTime > 0 && !exposed) {
                exposed = true
                trackExposure()
            }
            enterTime = 0
            resumed = false
        }
    }

    override fun onLeave() {
        trackDelegate?.onLeave()
    }

    override fun onPause() {
        trackDelegate?.onPause()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy")
        trackDelegate?.onDestroy()
        BlurManager.removeObserver(this)
    }

    override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {}

    fun getSkipNextAutoLayoutAnimation(): Boolean {
        return false
    }

    override fun onDelete() {
        serviceDeliveryLayout?.onDelete()
    }

    override fun needBackgroundBlur(): Boolean {
        return containerBlur
    }

    override fun backgroundBlurStateChanged(enabled: Boolean) {
        Log.i(TAG, "backgroundBlurStateChanged: enabled=$enabled")
        // The layout's blur is enabled only when the system reports blur enabled and this card
        // supports widget background blur.
        serviceDeliveryLayout?.onBlurSupportChanged(enabled && widgetBackgroundBlurSupported)
    }

    override fun startDrawSnapShot() {
        serviceDeliveryLayout?.setDrawSnapShot(true)
    }

    override fun endDrawSnapShot() {
        serviceDeliveryLayout?.setDrawSnapShot(false)
    }

    override fun getBoundsOnScreen(): Rect {
        // The card's screen rectangle, built from its on-screen top-left corner plus its current
        // width and height.
        val location = IntArray(2)
        getLocationOnScreen(location)
        return Rect().apply {
            left = location[0]
            top = location[1]
            right = left + width
            bottom = top + height
        }
    }

    override fun isBlurContainer(): Boolean {
        return false
    }

    override fun updateBlur() {
        BlurManager.onViewAttachedToWindow(this)
    }

    override fun supportWidgetBackgroundBlur(): Boolean {
        return widgetBackgroundBlurSupported
    }

    override fun onExposure(boundsOnLayout: Rect?) {
        // Example: 150 of a 300-high card shown gives 0.5, which onVisible counts as shown; null
        // bounds give 0.
        val proportion = if (boundsOnLayout != null) boundsOnLayout.height().toFloat() / height else 0f
        exposureProportion = proportion
        trackDelegate?.let {
            val layoutHost = it.layoutHost
            if (layoutHost == null) {
                Log.w("ServiceDeliveryTrackDelegate", "onExposureProportionChanged: layoutHost is null!")
                // This return leaves onExposure itself, after the proportion has already been
                // stored.
                return
            }
            layoutHost.onExposureProportionChanged(proportion)
        }
    }

    override fun getPreview(): Bitmap? {
        return null
    }

    override fun touchIn(touchBounds: Rect): Boolean {
        val currentTouchBounds = getBoundsOnScreen()
        // A touch fully inside the card counts. Otherwise it counts when more than half of the
        // touch area overlaps the card. A 100x100 touch overlapping 60x100 gives 10000 / 6000 ≈
        // 1.67, which counts. A 40x100 overlap gives 2.5, which does not. No overlap at all gives
        // zero area and so false.
        return if (currentTouchBounds.contains(touchBounds)) {
            true
        } else {
            Log.d(TAG, "touchIn currentTouchBounds = $currentTouchBounds")
            val bounds = Rect(
                Math.max(touchBounds.left, currentTouchBounds.left),
                Math.max(touchBounds.top, currentTouchBounds.top),
                Math.min(touchBounds.right, currentTouchBounds.right),
                Math.min(touchBounds.bottom, currentTouchBounds.bottom),
            )
            val realArea = (bounds.width().coerceAtLeast(0) * bounds.height().coerceAtLeast(0)).toFloat()
            val layoutArea = touchBounds.width() * touchBounds.height()
            (layoutArea / realArea) < 2f
        }
    }

    override fun setDrawingCacheStatus(drawingCacheStatus: Boolean) {}

    fun getCurrentMaMlHostView(): MaMlHostView? {
        val deliveryContainer = serviceDeliveryLayout?.deliveryContainer ?: return null
        // Returns the selected page's widget view only when it is a MaMlHostView, otherwise null.
        return deliveryContainer.getWidgetContainerAt(deliveryContainer.selectedPosition)?.widgetView as? MaMlHostView
    }
}
