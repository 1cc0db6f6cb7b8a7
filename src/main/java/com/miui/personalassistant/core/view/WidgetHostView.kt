/*
 * Hosts one app widget in the assistant's card list and asks its provider for fresh content by
 * sending an update broadcast when the card is shown, when a push arrives, or when the provider's
 * package data is cleared. onVisible posts postMiuiUpdateOnVisibleTask, which calls
 * onMIUIWidgetUpdate. That method throttles broadcasts using the last broadcast time, the last
 * received update time and a retry counter. UpdateRunnable runs after each updateAppWidget,
 * records when real content arrived and clears that counter. reInflate re-applies the stored
 * RemoteViews after size, ui-mode or blur changes, and setBlurIfNeed then chooses the background
 * of the widget frame.
 */
package com.miui.personalassistant.core.view

import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import app.task.BackgroundBlurTarget
import app.task2.TaskPools
import app.task2.TaskScheduler
import widget.UpdatableWidget
import widget.WidgetAnimTarget
import widget.WidgetEvent
import widget.WidgetItem2
import com.miui.miuiwidget.servicedelivery.appitem.AppItemTaskRunnable
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.miuiwidget.servicedelivery.appwidget.IAppWidgetView
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.blur.MaterialScene
import com.miui.personalassistant.core.blur.MaterialStyleResolver
import com.miui.personalassistant.core.blur.MaterialTierProvider
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.PackageInstallReceiver
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import java.lang.ref.WeakReference
import layout.ScrollStateHelper
import text.AiRecoLog

/**
 * All item-dependent behaviour reads the item from the view tag through getItemInfo, so the tag
 * must hold an ItemInfo before refreshes, edit intents or blur decisions can do anything.
 */
class WidgetHostView(context: Context) : AppWidgetHostView(context), WidgetItem2, UpdatableWidget, PackageInstallReceiver.OnPackageChangeListener, IAppWidgetView, BackgroundBlurTarget {
    /**
     * Stays true until a broadcast is actually sent. It selects the onVisible delay (0 or 600 ms),
     * allows the scroll retries and lets requestFirstMiuiUpdate act.
     */
    private var isFirstMiuiUpdate = true
    /**
     * Counts retries since the last received update. UpdateRunnable sets it back to 0, and
     * onMIUIWidgetUpdate stops retrying once it reaches 3.
     */
    private var mBroadCastRetryCount = 0
    /**
     * Snapshot compared in onConfigurationChanged, then overwritten with the new configuration so
     * each diff is against the previous one.
     */
    private var mConfiguration: Configuration? = null
    private var mContext: Context
    /**
     * Cached from the widget option "miuiEditUri". getEditIntent clears it, so the next getEditUri
     * reads the options again.
     */
    private var mEditUri: String? = null
    private var mFirstExposureScrollRetry = 0
    /**
     * Skips the session and interval checks in onMIUIWidgetUpdate. It is cleared only after a
     * broadcast is actually sent, so a failed send keeps the next attempt forced.
     */
    private var mForceUpdate = false
    /**
     * Set by reInflate so UpdateRunnable does not count re-applied views as new content from the
     * provider.
     */
    private var mIsReInflate = false
    /**
     * Time of the most recent broadcast, whether first send or retry. It gates the growing retry
     * wait.
     */
    private var mLastBroadcastRetryTime: Long = 0
    @Volatile
    private var mLastBroadcastTime: Long = 0
    @Volatile
    private var mLastUpdateTime: Long = 0
    private var mPaintFlagsDrawFilter: PaintFlagsDrawFilter? = null
    /**
     * Last views handed to updateAppWidget, stored by UpdateRunnable. reInflate needs it to
     * re-apply them.
     */
    private var mRemoteViews: RemoteViews? = null
    private var mUpdateCallback: WidgetAnimTarget? = null
    private var mVisible = false
    @Volatile
    private var mVisibleInSession = false
    private val strokePaint = Paint()

    /**
     * Runs from postDelayed on the view's thread and acts only while mVisible is set. Scroll
     * states 1 and 2 defer the update; any other state updates at once.
     */
    internal fun postMiuiUpdateOnVisibleTask() {
        val info = itemInfo
        AppLog.info("WidgetHostView", "post onVisible name:" + providerName + " mVisible： title: " + (if (info != null) info.title else null) + " " + mVisible + " mState:" + ScrollStateHelper.stateToString(ScrollStateHelper.getInstance().state))
        if (mVisible) {
            val scrollState = ScrollStateHelper.getInstance().state
            if (scrollState != 2 && scrollState != 1) {
                onMIUIWidgetUpdate(info as AppWidgetItemInfo?, null)
                // Marked even when onMIUIWidgetUpdate returns early, so later visible posts in
                // this session do not try again.
                mVisibleInSession = true
            } else if (isFirstMiuiUpdate && !mVisibleInSession) {
                // While the list is scrolling, the first exposure is retried a few times
                val retry = mFirstExposureScrollRetry
                mFirstExposureScrollRetry = retry + 1
                // retry runs 0 to 4, so at most 5 re-posts 200 ms apart, about 1 s, before the first
                // exposure is given up until the next onVisible.
                if (retry < 5) {
                    postMiuiUpdateOnVisible(200)
                }
            }
        }
    }

    /**
     * Copies the configuration so the first onConfigurationChanged has a baseline, sets the
     * executor the host view uses for inflation, and registers for blur state changes.
     */
    init {
        mPaintFlagsDrawFilter = PaintFlagsDrawFilter(0, 3)
        mContext = context
        mConfiguration = Configuration(context.getResources().getConfiguration())
        setExecutor(TaskPools.getInstance().widgetPool)
        WidgetBackgroundBlurManager.addObserver(this)
        strokePaint.setAntiAlias(true)
    }

    private fun appendUriParams(): Uri? {
        val buildUpon = Uri.parse(mEditUri).buildUpon()
        val scheme = Uri.parse(mEditUri).getScheme()
        val isPaScheme = scheme != null && scheme == "pa"
        if (DeviceUtil2.isPadOrFoldable() && isPaScheme) {
            buildUpon.appendQueryParameter("miuiWidgetId", java.lang.String.valueOf(getWidgetId()))
        }
        return buildUpon.build()
    }

    override fun clipRoundCorner(): Boolean {
        return true
    }

    override fun endDrawSnapShot() {}
    fun enterPreStack() {}
    override fun exitPreStack() {}
    /**
     * Screen position plus the current size. touchIn uses it, so it reflects where the view is
     * drawn now.
     */
    override fun getBoundsOnScreen(): Rect {
        val iArr = IntArray(2)
        getLocationOnScreen(iArr)
        val rect = Rect()
        rect.left = iArr[0]
        rect.top = iArr[1]
        rect.right = rect.left + getWidth()
        rect.bottom = rect.top + getHeight()
        return rect
    }

    /**
     * The flags come from the miuiEditIntentFlags query value only when it is a positive decimal
     * with no leading zero. "12" is used as given, while "0", "012" or "abc" fall back to the
     * default flags.
     */
    override fun getEditIntent(): Intent? {
        val intent = Intent("android.intent.action.VIEW")
        val appendUriParams = appendUriParams()
        intent.setData(appendUriParams)
        val queryParameter = appendUriParams!!.getQueryParameter("miuiEditIntentFlags")
        if (TextUtils.isEmpty(queryParameter) || !queryParameter!!.matches("[1-9][0-9]*".toRegex())) {
            intent.setFlags(268435456)
        } else {
            intent.setFlags(Integer.parseInt(queryParameter))
        }
        // Filled only for AppWidgetItemInfo; other items still get an empty editItemInfo bundle.
        val bundle = Bundle()
        val widgetId = getWidgetId()
        val info = getItemInfo()
        if (info is AppWidgetItemInfo) {
            bundle.putInt("appWidgetId", widgetId)
            bundle.putInt("spanX", info.spanX)
            bundle.putInt("spanY", info.spanY)
            bundle.putString("appPackageName", info.appPackageName)
            bundle.putInt("appVersionCode", info.appVersionCode)
            bundle.putString("implUniqueCode", info.implUniqueCode)
            bundle.putParcelable("providerInfo", info.providerInfo)
        }
        intent.putExtra("editItemInfo", bundle)
        intent.putExtra("openSource", 1)
        intent.putExtra("appWidgetId", getWidgetId())
        intent.putExtra("picker_tip_source", 13)
        // Clears the cached URI so the next getEditUri reloads it from the widget options.
        setEditUri(null)
        return intent
    }

    /**
     * Reloads from the options whenever the cache is null or empty, so a missing option yields ""
     * and is retried on every call. The result is also written back to the item's editUri.
     */
    override fun getEditUri(): String? {
        if (TextUtils.isEmpty(mEditUri)) {
            val widgetOptions = AppWidgetUtils.getWidgetOptions(getAppWidgetId())
            mEditUri = if (widgetOptions != null) widgetOptions.getString("miuiEditUri") else ""
        }
        val info = itemInfo
        if (info != null) {
            info.editUri = mEditUri
        }
        return mEditUri
    }

    override fun getHostGlobalVisibleRect(rect: Rect?): Boolean {
        return false
    }

    /**
     * Returns null when the tag is unset or is not an ItemInfo; every caller must handle that.
     */
    override fun getItemInfo(): ItemInfo? {
        val tag = tag
        return if (tag is ItemInfo) tag else null
    }

    override fun getPackageName(): String {
        val itemInfo = itemInfo
        return if (itemInfo == null) "" else itemInfo.appPackageName
    }

    override fun getPreview(): Bitmap? {
        return null
    }

    /**
     * Returns the provider's short class name only for AppWidgetItemInfo with providerInfo
     * present, and "" otherwise.
     */
    override fun getProviderName(): String? {
        val itemInfo = itemInfo
        return if (itemInfo is AppWidgetItemInfo) {
            if (itemInfo.providerInfo != null) {
                itemInfo.provider.getShortClassName()
            } else ""
        } else ""
    }

    fun getSkipNextAutoLayoutAnimation(): Boolean {
        return false
    }

    override fun getTargetBackgroundBlurView(): View? {
        return this
    }

    override fun getTouchViewOptions(rect: Rect?): Bundle? {
        return LauncherPaneVersion.createTouchViewOptions(rect, this)
    }

    override fun getWidgetEvent(): WidgetEvent? {
        return AppWidgetUtils.createWidgetEvent(getWidgetId(), context)
    }

    override fun getWidgetId(): Int {
        return appWidgetId
    }

    override fun getWidgetType(): Int {
        return 5
    }

    override fun isBlurContainer(): Boolean {
        return false
    }

    override fun isCellCard(): Boolean {
        return false
    }

    fun isLoadingHolder(): Boolean {
        return false
    }

    override fun isPlaceHolder(): Boolean {
        return false
    }

    override fun isVisible(): Boolean {
        return false
    }

    override fun makeForceInvalidate() {}
    override fun needBackgroundBlur(): Boolean {
        return true
    }

    /**
     * Pairs with onDelete and onDestroy, which remove the same package listener.
     */
    override fun onAdd() {
        PackageInstallReceiver.getInstance().addListener(this)
    }

    /**
     * Only a data-cleared event for this widget's own package forces a refresh; every other
     * package change is ignored.
     */
    override fun onAppChanged(action: String?, packageName: String?, bundle: Bundle?, xSpace: Boolean) {
        val itemInfo = itemInfo
        if (itemInfo != null && "android.intent.action.PACKAGE_DATA_CLEARED" == action && itemInfo.appPackageName == packageName) {
            mForceUpdate = true
            onMIUIWidgetUpdate(itemInfo as AppWidgetItemInfo?, null)
        }
    }

    /**
     * Reads the id and item on the calling thread, then does the options work on TaskScheduler.
     * Options are created from the item when none exist. reInflate is posted back to the view's
     * thread so the views are re-applied at the new size.
     */
    override fun onCardSizeChanged(width: Int, height: Int) {
        val widgetId = getWidgetId()
        val itemInfo = itemInfo
        TaskScheduler.post(Runnable {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(mContext)
                var widgetOptions = AppWidgetUtils.getWidgetOptions(widgetId)
                if (widgetOptions == null && itemInfo is AppWidgetItemInfo) {
                    widgetOptions = AppWidgetUtils.createWidgetOptions(mContext, itemInfo)
                }
                AppWidgetUtils.updateWidgetOptionsSize(mContext, widgetOptions, width, height)
                appWidgetManager.updateAppWidgetOptions(widgetId, widgetOptions)
                post(Runnable { reInflate() })
            } catch (e: java.lang.Exception) {
                Log.e("WidgetHostView", "onCardSizeChanged async error", e)
            }
        })
    }

    /**
     * Acts only when the ui-mode bit differs from the stored snapshot, refreshing blur before
     * re-applying the views.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        // 512 is the ui mode (day/night) configuration bit
        if (configuration!!.diff(mConfiguration) and 512 != 0) {
            WidgetBackgroundBlurManager.updateBlur(this)
            reInflate()
        }
        mConfiguration!!.setTo(configuration)
    }

    override fun onDelete() {
        Log.i("WidgetHostView", "onDelete: ")
        PackageInstallReceiver.getInstance().removeListener(this)
    }

    override fun onDestroy() {
        PackageInstallReceiver.getInstance().removeListener(this)
    }

    /**
     * Registration pairs with removal in onDetachedFromWindow, so blur callbacks follow the attach
     * state.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        WidgetBackgroundBlurManager.addObserver(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i("WidgetHostView", "onDetachedFromWindow: ")
        WidgetBackgroundBlurManager.removeObserver(this)
    }

    override fun onEnter(animate: Boolean) {}
    override fun onExposure(rect: Rect?) {}
    /**
     * Clearing both flags lets the next onVisible send an exposure update again. Any pending
     * delayed post sees mVisible false and does nothing.
     */
    override fun onInvisible() {
        AppLog.info("WidgetHostView", "onInvisible name:" + providerName)
        mVisible = false
        mVisibleInSession = false
    }

    override fun onLeave() {}
    override fun onPause() {}
    fun onProviderChanged() {
        Log.i("WidgetHostView", "onProviderChanged")
        val itemInfo = itemInfo
        if (itemInfo is AppWidgetItemInfo) {
            TaskScheduler.post(AppItemTaskRunnable(
                itemInfo, 3))
        }
    }

    /**
     * A push within 10000 ms of the last received update is reported as handled without sending
     * anything. For example, an update at 100000 and a push at 105000 gives 5000 < 10000, so the
     * push is skipped. Items that are not AppWidgetItemInfo return false.
     */
    override fun onPushRefreshed(payload: String?): Boolean {
        Log.i("WidgetHostView", "onPushRefreshed  lastUpdateTime = $mLastUpdateTime")
        if (SystemClock.elapsedRealtime() - mLastUpdateTime < 10000) {
            Log.w("WidgetHostView", "onPushRefreshed interval since last upadte is short!")
            return true
        }
        val itemInfo = itemInfo
        if (itemInfo !is AppWidgetItemInfo) {
            return false
        }
        mForceUpdate = true
        onMIUIWidgetUpdate(itemInfo, payload)
        return true
    }

    override fun onResume() {}
    /**
     * Checks run in order: item present, positive widget id, MIUI widget. Then a forced update
     * skips straight to sending. Otherwise the session flag, the refresh-on-exposure flag, a
     * positive minimum interval and the retry rules must all pass.
     */
    private fun onMIUIWidgetUpdate(itemInfo: AppWidgetItemInfo?, pushExtra: String?) {
        AppLog.info("WidgetHostView", "onMIUIWidgetUpdate start widgetId:" + getWidgetId())
        if (itemInfo == null) {
            Log.w("WidgetHostView", "onMiuiWidgetUpdate itemInfo from tag is null!")
            return
        }
        val widgetId = getWidgetId()
        if (widgetId <= 0) {
            Log.w("WidgetHostView", "onMiuiWidgetUpdate appWidgetId is $widgetId")
            return
        }
        if (!itemInfo.isMIUIWidget) {
            Log.w("WidgetHostView", "onMiuiWidgetUpdate widget is not miuiWidget!")
            return
        }
        // true when this broadcast is a retry of an unanswered one
        val isRetry: Boolean
        if (mForceUpdate) {
            isRetry = false
        } else if (mVisibleInSession || isPlaceHolder()) {
            Log.w("WidgetHostView", "onMiuiWidgetUpdate widget has already shown in a session!")
            return
        } else if (!itemInfo.needRefreshWhenExporsure()) {
            Log.w("WidgetHostView", "onMiuiWidgetUpdate widget dont need refresh!")
            return
        } else {
            val miuiWidgetRefreshMinInterval = itemInfo.getMiuiWidgetRefreshMinInterval()
            if (miuiWidgetRefreshMinInterval <= 0) {
                Log.w("WidgetHostView", "onMiuiWidgetUpdate widget refreshMinInterval less than zero!")
                return
            }
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // With interval 600000, a broadcast at 1000000, an update at 900000, retry count 0 and
            // a retry time of 1000000, a call at 1070000 is inside the interval. 70000 >= 60000
            // clears the wait, and the update is older than the broadcast. So it retries, and the
            // count becomes 1.
            isRetry = if (mLastBroadcastTime != 0L && mLastUpdateTime != 0L) {
                if (elapsedRealtime - mLastBroadcastTime <= miuiWidgetRefreshMinInterval) {
                    Log.w("WidgetHostView", "onMiuiWidgetUpdate widget update less than minUpdateInterval!")
                    // The wait grows with the count: 1, 2 and then 3 minutes after the previous
                    // send, for counts 0, 1 and 2.
                    if (elapsedRealtime - mLastBroadcastRetryTime < ((mBroadCastRetryCount + 1) * 60000).toLong()) {
                        Log.w("WidgetHostView", "onMiuiWidgetUpdate widget update less than minRetryInterval!")
                        return
                    } else if (mLastUpdateTime > mLastBroadcastRetryTime) {
                        Log.w("WidgetHostView", "onMiuiWidgetUpdate widget update after broadcast!")
                        return
                    } else if (mBroadCastRetryCount >= 3) {
                        Log.w("WidgetHostView", "onMiuiWidgetUpdate retryCount more than 3")
                        return
                    } else {
                        Log.w("WidgetHostView", "onMiuiWidgetUpdate no update received after 1 minutes of broadcast")
                        mBroadCastRetryCount++
                        true
                    }
                } else {
                    // Outside the interval this is a normal broadcast, which also resets the
                    // window start.
                    false
                }
            } else {
                Log.w("WidgetHostView", "onMiuiWidgetUpdate: no successful update broadcast, skip interval check id=" + getWidgetId())
                false
            }
        }
        // The callback is notified before the intent is built, even if no intent is obtained or
        // the send throws.
        if (mUpdateCallback != null) {
            mUpdateCallback!!.onMIUIUpdate()
        }
        try {
            // A null intent sends nothing and leaves mForceUpdate and isFirstMiuiUpdate unchanged.
            val obtainMiuiWidgetUpdateIntent = itemInfo.obtainMiuiWidgetUpdateIntent(intArrayOf(widgetId))
            if (obtainMiuiWidgetUpdateIntent != null) {
                if (!TextUtils.isEmpty(pushExtra)) {
                    obtainMiuiWidgetUpdateIntent.putExtra("push_extra", pushExtra)
                }
                val intentExtra = IServiceDeliveryWidgetView.getIntentExtra(this)
                val deliveryWidgetData = IServiceDeliveryWidgetView.getDeliveryWidgetData(this)
                if (deliveryWidgetData != null) {
                    obtainMiuiWidgetUpdateIntent.putExtra("parent_widget_id", deliveryWidgetData.parentWidgetId)
                    Log.i("WidgetHostView", "miuiDeliveryWidgetId:" + deliveryWidgetData.parentWidgetId)
                }
                if (!TextUtils.isEmpty(intentExtra)) {
                    DebugLog.debug("WidgetHostView", "widgetId:$widgetId" + "intentExtra:" + intentExtra)
                    obtainMiuiWidgetUpdateIntent.putExtra("miuiDeliveryIntentExtraOption", intentExtra)
                }
                context.sendBroadcast(obtainMiuiWidgetUpdateIntent)
                isFirstMiuiUpdate = false
                // A retry moves only the retry time, so the interval window still starts at the
                // original broadcast.
                if (isRetry) {
                    mLastBroadcastRetryTime = SystemClock.elapsedRealtime()
                } else {
                    mLastBroadcastRetryTime = SystemClock.elapsedRealtime()
                    mLastBroadcastTime = mLastBroadcastRetryTime
                }
                Log.i("WidgetHostView", "onMiuiWidgetUpdate broadcast success, mForceUpdate = " + mForceUpdate + " id = " + getWidgetId() + " title = " + itemInfo.title + ", supportBlur = " + supportWidgetBackgroundBlur())
                mForceUpdate = false
            }
        } catch (e: java.lang.Exception) {
            Log.e("WidgetHostView", "onMiuiWidgetUpdate", e)
        }
    }

    fun onScreenOrientationChanged(orientation: Int) {}
    override fun onScreenSizeChanged(screenSize: Int) {}
    /**
     * Only positive explicit sizes are passed on. MATCH_PARENT and WRAP_CONTENT are negative
     * constants, so they are skipped.
     */
    override fun onSizeChanged() {
        val layoutParams = layoutParams
        if (layoutParams != null) {
            val width = layoutParams!!.width
            if (width > 0) {
                val height = layoutParams!!.height
                if (height > 0) {
                    onCardSizeChanged(width, height)
                }
            }
        }
    }

    override fun onStart() {}
    override fun onStop() {}
    /**
     * Resets the scroll retry budget for this exposure. The first update is posted at once, later
     * ones after 600 ms.
     */
    override fun onVisible() {
        mVisible = true
        mFirstExposureScrollRetry = 0
        postMiuiUpdateOnVisible(if (!isFirstMiuiUpdate) 600 else 0)
    }

    override fun onWidgetClick() {}
    override fun performLongClick(triggerByTouch: Boolean): Boolean {
        return false
    }

    /**
     * With no stored views there is nothing to re-apply, so a forced broadcast asks the provider
     * for new ones instead.
     */
    internal fun reInflate() {
        if (mRemoteViews == null) {
            AppLog.warning("WidgetHostView", "reInflate mRemoteViews is null! widgetId:" + getWidgetId())
            mForceUpdate = true
            onMIUIWidgetUpdate(itemInfo as AppWidgetItemInfo?, null)
            return
        }
        // Invalidating the cached layout id makes the next update inflate the views again
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                // The superclass is AppWidgetHostView, whose private layout id field is cleared by
                // reflection. A failure is only logged, and the views are still re-applied below.
                val javaClass = javaClass.superclass
                if (javaClass != null) {
                    val declaredField = javaClass.getDeclaredField("mLayoutId")
                    declaredField.setAccessible(true)
                    declaredField.set(this, java.lang.Integer.valueOf(-1))
                }
            } catch (e: java.lang.Exception) {
                Log.e("WidgetHostView", "reInflate", e)
            }
        } else {
            val childCount = childCount
            // Expects exactly one child. Any other count is only logged, and updateAppWidget still
            // runs.
            if (childCount != 1) {
                Log.w("WidgetHostView", AiRecoLog.format(childCount, "reInflate childCount(", ") error"))
            } else {
                getChildAt(0).setTagInternal(android.R.id.widget_frame, Integer.valueOf(-1))
            }
        }
        // Must be set before updateAppWidget so the UpdateRunnable it queues does not record a
        // provider update or reset the retry count.
        mIsReInflate = true
        updateAppWidget(mRemoteViews)
    }

    override fun registerUpdateCallback(widgetAnimTarget: WidgetAnimTarget?) {
        mUpdateCallback = widgetAnimTarget
    }

    /**
     * Does nothing after the first successful broadcast, or when the item is not an
     * AppWidgetItemInfo.
     */
    override fun requestFirstMiuiUpdate() {
        val itemInfo = itemInfo
        if (isFirstMiuiUpdate && itemInfo is AppWidgetItemInfo) {
            onMIUIWidgetUpdate(itemInfo as AppWidgetItemInfo?, null)
        }
    }

    /**
     * Allows one more non-forced exposure update while still visible.
     */
    override fun resetVisibleInSession() {
        mVisibleInSession = false
    }

    override fun setDrawingCacheStatus(status: Boolean) {}
    fun setEditUri(editUri: String?) {
        mEditUri = editUri
    }

    /**
     * Ignores the requested values, so the widget content always fills the view with zero padding.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(0, 0, 0, 0)
    }

    override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {}
    override fun setWidgetId(widgetId: Int) {}
    override fun setup(layoutParams: ViewGroup.LayoutParams?, itemInfo: ItemInfo?) {}
    override fun startDrawSnapShot() {}
    override fun supportWidgetBackgroundBlur(): Boolean {
        val itemInfo = itemInfo
        return if (itemInfo is AppWidgetItemInfo) {
            itemInfo.supportBackgroundBlur
        } else false
    }

    /**
     * True only when the given rect lies entirely inside the current screen bounds; the rect must
     * not be null.
     */
    override fun touchIn(rect: Rect?): Boolean {
        return getBoundsOnScreen().contains(rect!!)
    }

    override fun unregisterUpdateCallback() {
        mUpdateCallback = null
    }

    /**
     * When the options carry miuiIdChangedComplete, both id-changed flags are cleared and written
     * back once. Errors from the host update are logged and do not stop the post-processing.
     */
    override fun updateAppWidget(remoteViews: RemoteViews?) {
        AppLog.info("WidgetHostView", "updateAppWidget:" + getWidgetId() + (if (getItemInfo() != null) " title = " + getItemInfo()!!.title else ""))
        val appWidgetId = getAppWidgetId()
        val widgetOptions = AppWidgetUtils.getWidgetOptions(appWidgetId)
        if (widgetOptions != null && widgetOptions.getBoolean("miuiIdChangedComplete")) {
            Log.i("WidgetMoveCompat", "miuiIdChangedComplete for id=$appWidgetId")
            widgetOptions.putBoolean("miuiIdChangedComplete", false)
            widgetOptions.putBoolean("miuiIdChanged", false)
            updateAppWidgetOptions(widgetOptions)
        } else {
            Log.i("WidgetMoveCompat", "moveComplete: check options null = " + (widgetOptions == null) + ", appwidgetId = " + appWidgetId)
        }
        try {
            super.updateAppWidget(remoteViews)
        } catch (e: java.lang.Exception) {
            Log.e("WidgetHostView", "updateAppWidget", e)
        }
        // Hopping through the widget pool and then posting to the view puts UpdateRunnable on the
        // view's thread after this update call.
        TaskPools.getInstance().widgetPool.execute(Runnable {
            post(UpdateRunnable(WeakReference(this), remoteViews))
        })
    }

    /**
     * Holds the view weakly so a queued runnable does not keep a discarded view alive; if the view
     * is gone it only logs.
     */
    class UpdateRunnable(private var mWidgetHostViewWeakReference: WeakReference<WidgetHostView>, private var mRemoteViews: RemoteViews?) : Runnable {
        override fun run() {
            val widgetHostView = mWidgetHostViewWeakReference.get()
            if (widgetHostView == null) {
                Log.e("WidgetHostView", "widgetHostView == null")
                return
            }
            // Stored even for a re-inflate, so reInflate always has the latest views.
            widgetHostView.mRemoteViews = mRemoteViews
            if (!widgetHostView.mIsReInflate) {
                // Only real provider content updates the received time and clears the retry count
                // used by onMIUIWidgetUpdate.
                widgetHostView.mLastUpdateTime = SystemClock.elapsedRealtime()
                widgetHostView.mBroadCastRetryCount = 0
            }
            var childAt: View? = null
            if (widgetHostView.childCount > 0) {
                childAt = widgetHostView.getChildAt(0)
            }
            if (childAt != null) {
                widgetHostView.setBlurIfNeed(childAt)
            }
            // Cleared here so the next update from the provider counts as new content.
            widgetHostView.mIsReInflate = false
        }
    }

    /**
     * The delay is in milliseconds, and the task runs on the view's message queue.
     */
    private fun postMiuiUpdateOnVisible(i: Int) {
        postDelayed({ postMiuiUpdateOnVisibleTask() }, i.toLong())
    }

    /**
     * Works on the widget_frame view inside the first child, which is the inflated remote layout.
     * Nothing happens when the item does not support blur or that view is missing.
     */
    private fun setBlurIfNeed(view: View?) {
        if (!supportWidgetBackgroundBlur()) {
            Log.d("WidgetHostView", "setBlurIfNeed: widget not support bg blur ")
            return
        }
        val remoteContainerView = view!!.findViewById<View?>(android.R.id.widget_frame)
        if (remoteContainerView == null) {
            Log.d("WidgetHostView", "setBlurIfNeed: can not find remoteContainerView ")
            return
        }
        val drawable = remoteContainerView.getBackground()
        // The material_style secure setting counts as on only when it equals 1; when unset, the
        // default of -1 reads as off.
        val resolveMaterial = MaterialStyleResolver.resolveMaterial(MaterialScene.WIDGET, MaterialTierProvider.getTier(), android.provider.Settings.Secure.getInt(mContext.getContentResolver(), "material_style", -1) == 1, DeviceUtil2.isBackgroundBlurEnabled(mContext))
        // When blur is supported, the pane version is at least 2 and the resolved material blends,
        // the frame background is removed so blur shows through. Otherwise the provider's own
        // background is kept, or a local colour is chosen by dark mode.
        if (DeviceUtil2.isBlurSupported(mContext) && LauncherPaneVersion.getVersion() >= 2 && resolveMaterial!!.blurBlend) {
            Log.d("WidgetHostView", "setBlurIfNeed: set blur to set background null ")
            remoteContainerView.setBackground(null)
        } else if (drawable != null) {
            Log.d("WidgetHostView", "setBlurIfNeed: set blur remoteViewDefaultBg is not null ")
            remoteContainerView.setBackground(drawable)
        } else {
            Log.d("WidgetHostView", "setBlurIfNeed: can't request default bg color ,use local default")
            remoteContainerView.setBackgroundColor(if (DeviceUtil2.isDarkMode()) ContextCompat.getColor(getContext(), R.color.pa_stock_widget_bg) else ContextCompat.getColor(getContext(), R.color.pa_white_100))
        }
    }

    /**
     * Existing views are re-applied first. Then a forced broadcast always follows, so the provider
     * redraws for the new blur state even when there were no stored views.
     */
    override fun backgroundBlurStateChanged(windowBlurEnabled: Boolean) {
        if (mRemoteViews != null) {
            reInflate()
        }
        mForceUpdate = true
        onMIUIWidgetUpdate(itemInfo as AppWidgetItemInfo?, null)
    }

    companion object {
        /** Re-applies the widget's views when posted by StackRunnable (action 0). */
        @JvmStatic
        fun callReInflate(view: WidgetHostView) = view.reInflate()
    }
}
