/*
 * Base for binders that turn a flight info object of type T into notification control bundles and
 * write values into RemoteViews by string key. The status-parser and pending-intent interfaces are
 * implemented by delegating to the constructor arguments. Subclasses fill the float-status set and
 * the status-to-timeout map once, during construction. buildNotificationControlParams reads both
 * tables to decide floating display and timeout, passes the timeout through the config processor,
 * and writes everything into a new Bundle through CustomNotificationParams. Each key-based setter
 * resolves its key through RemoteViewIDs; when the key is not registered, it logs and returns
 * without touching the views.
 */
package com.norsabex.flightsdk.external.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.RemoteViews

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import org.json.JSONException

abstract class BaseNotificationViewBinder<T>(
    val applicationContext: Context,
    private val statusParser: NotificationStatusParser<T>,
    private val configProcessor: NotificationConfigProcessor<T>,
    private val pendingIntentFactory: NotificationPendingIntentFactory<T>
) : NotificationViewBinder<T>,
    NotificationStatusParser<T> by statusParser,
    NotificationPendingIntentFactory<T> by pendingIntentFactory {

    private val TAG: String = "UmeSDK_BaseNotificationViewBinder"

    /**
     * Trip or healthy status codes that allow a floating window; a match on either status is
     * enough.
     */
    private val floats = mutableSetOf<Int>()
    /**
     * Maps a status code to its base timeout; the trip status is looked up before the healthy
     * status.
     */
    private val timeouts = mutableMapOf<Int, Int>()

    /**
     * Runs during base construction, after floats and timeouts exist because of declaration order,
     * but before any subclass property initializers, so the add* implementations must not rely on
     * subclass state.
     */
    init {
        addFloatStatusList(floats)
        addTimeoutStatusList(timeouts)
    }

    /**
     * 是否开启浮窗
     */
    private fun getIsActFloatEnabled(tripStatus: Int, deptRealGapT: Long): Boolean {
        // Only trip status 10300 is gated: the float is turned off when the departure gap is
        // within 60 s of 7200 s. Example: a gap of 7150 gives |7150-7200| = 50, so false; a gap of
        // 7000 gives 200, so true.
        return if (tripStatus == 10300) {
            Math.abs(deptRealGapT - 60 * 60 * 2) > 60
            //起飞前 2 h时不展示灵动岛
        } else {
            // Every other status keeps the float enabled.
            true
        }
    }

    /**
     * The default returns the incoming bundle unchanged; subclasses override it to add island
     * parameters.
     */
    @Throws(JSONException::class)
    override fun buildIsLandControlParams(
        context: Context,
        notificationBundle: Bundle,
        info: T,
        provider: NotificationResourceProvider
    ): Bundle {
        return notificationBundle
    }

    @Throws(JSONException::class)
    override fun buildNotificationControlParams(context: Context, info: T): Bundle {
        val healthyStatus = requireHealthyStatus(info)
        val tripStatus = requireTripStatus(info)

        val isFloatEnabled = floats.contains(tripStatus) || floats.contains(healthyStatus)
        var isNewFloatEnabled = isFloatEnabled
        // The departure gap is read only when a status already allows floating, so the time check
        // can only turn floating off, never on.
        if (isFloatEnabled) {
            val deptRealGapT = requireDeptActTimeGapSec(info)
            isNewFloatEnabled = getIsActFloatEnabled(tripStatus, deptRealGapT)
        }

        // A trip-status entry wins, and the healthy-status entry is used only when there is none.
        // If both are missing, null is still handed to processTimeout, which decides the final
        // value.
        val timeout = timeouts[tripStatus] ?: timeouts[healthyStatus]
        val newTimeout = configProcessor.processTimeout(timeout, info, healthyStatus, tripStatus)
        val isReopen = isNotificationReopen(info)
        val business = requireBusiness(info)

        Log.i(
            TAG,
            "buildNotificationControlParams -> healthyStatus: $healthyStatus, tripStatus: $tripStatus," +
                    "isFloatEnabled: $isNewFloatEnabled, timeout: $newTimeout, business: $business"
        )
        // A fresh Bundle is filled on each call. A null processed timeout stays null through the
        // safe toInt call.
        return Bundle().also { bundle ->
            CustomNotificationParams(
                isFloatEnabled = isNewFloatEnabled,
                timeout = newTimeout?.toInt(),
                shouldReopen = isReopen,
                business = business
            ).apply(context, bundle)
        }
    }

    /**
     * 设置view的点击事件
     */
    fun setClickIntent(context: Context, views: RemoteViews, key: String, id: Int, remoteViewIDs: RemoteViewIDs, info: T) {
        // An unregistered key gives null here; the click handler is then left unset.
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setClickIntent failed: viewId = null for key: $key")
            return
        }
        // createPendingIntent comes from the delegated factory unless a subclass overrides it.
        views.setOnClickPendingIntent(viewId, this.createPendingIntent(context, id, info))
    }

    /**
     * 设置自定义的appicon
     */
    fun setCustomAppIcon(builder: Notification.Builder, drawable: Int) {
        // The icon is built from applicationContext rather than a caller context.
        val icon = Icon.createWithResource(applicationContext, drawable)
        // This is the builder's own extras bundle, so the icon goes out only if this runs before
        // the notification is built.
        val bundle = builder.extras
        //miui的通知栏上使用的appIcon
        val MIUI_APP_ICON = "miui.appIcon"
        bundle.putParcelable(MIUI_APP_ICON, icon)
    }

    /**
     * 更新DecoLand通知根布局高度
     */
    fun setDecoLandNotificationViewHeight(
        views: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        provider: NotificationResourceProvider,
        isReopen: Boolean
    ) {
        // All three root-height setters target the same root_layout key and differ only in which
        // provider height they request.
        setViewHeight(
            views,
            remoteViewIDs,
            "root_layout",
            provider.provideDecoLandNotificationViewHeight(isReopen)
        )
    }

    /**
     * 更新焦点通知根布局高度
     */
    fun setFocusNotificationViewHeight(
        views: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        provider: NotificationResourceProvider,
        isReopen: Boolean,
        isShare: Boolean,
        isBottomBar: Boolean = false
    ) {
        // isBottomBar defaults to false, so most callers pass only the reopen and share flags.
        setViewHeight(
            views,
            remoteViewIDs,
            "root_layout",
            provider.provideFocusNotificationViewHeight(isReopen, isShare, isBottomBar)
        )
    }

    /**
     * 更新小尺寸通知根布局高度
     */
    fun setTinyNotificationViewHeight(
        views: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        provider: NotificationResourceProvider,
        isReopen: Boolean
    ) {
        setViewHeight(
            views,
            remoteViewIDs,
            "root_layout",
            provider.provideTinyNotificationViewHeight(isReopen)
        )
    }

    /**
     * 根据控件key设置控件的布局gravity
     */
    fun setGravity(views: RemoteViews, key: String, gravity: Int, remoteViewIDs: RemoteViewIDs) {
        val viewId = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setTextViewBackground failed: viewId = null for key: $key.")
            return
        }
        // The named method is invoked on the target view when the RemoteViews are applied, so that
        // view must support setGravity(int).
        views.setInt(viewId, "setGravity", gravity)
    }

    /**
     * 设置控件背景
     */
    fun setBackground(
        views: RemoteViews,
        key: String,
        @DrawableRes drawableResId: Int,
        remoteViewIDs: RemoteViewIDs
    ) {
        val viewId = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setTextViewBackground failed: viewId = null for key: $key.")
            return
        }
        // The drawable resource replaces the view's whole background.
        views.setInt(viewId, "setBackgroundResource", drawableResId)
    }

    /**
     * 设置小icon
     */
    fun setImageIcon(
        views: RemoteViews,
        key: String,
        @DrawableRes icon: Int,
        remoteViewIDs: RemoteViewIDs,
        @ColorInt tintColor: Int? = null
    ) {
        // Unlike the other setters, icon creation and tinting are wrapped, so any exception is
        // logged instead of reaching the caller.
        try {
            val viewId = remoteViewIDs.requireViewId(key)
            if (viewId == null) {
                Log.e(TAG, "setImageResource failed: viewId = null for key: $key")
                return
            }
            val iconInstance = Icon.createWithResource(applicationContext, icon)
            // With no tint, the drawable keeps its own colors.
            if (tintColor != null) {
                //这里设置的是颜色
                iconInstance.setTint(tintColor)
            }
            views.setImageViewIcon(viewId, iconInstance)
        } catch (e: Exception) {
            Log.e(TAG, "setImageIcon error:", e)
        }
    }

    /**
     * 根据控件key设置图片
     */
    fun setImageResource(
        views: RemoteViews,
        key: String,
        @DrawableRes iconId: Int,
        remoteViewIDs: RemoteViewIDs
    ) {
        val viewId = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setImageResource failed: viewId = null for key: $key")
            return
        }
        views.setImageViewResource(viewId, iconId)
    }

    /**
     * 给控件设置padding
     */
    fun setPaddingLeft(remoteViews: RemoteViews, key: String, padding: Int, remoteViewIDs: RemoteViewIDs) {
        // The other three sides are set to 0, so any existing right, top or bottom padding is
        // overwritten.
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setPaddingTop failed: viewId = null for key: $key")
            return
        }
        //视图的左边填充
        remoteViews.setViewPadding(viewId, padding, 0, 0, 0)
    }

    fun setPaddingTop(remoteViews: RemoteViews, key: String, padding: Int, remoteViewIDs: RemoteViewIDs) {
        // The left, right and bottom paddings are all reset to 0, not kept.
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setPaddingTop failed: viewId = null for key: $key")
            return
        }
        //视图的顶部填充
        remoteViews.setViewPadding(viewId, 0, padding, 0, 0)
    }

    /**
     * 给控件加划掉样式
     */
    fun setStrikeThruText(
        views: RemoteViews,
        key: String,
        needStrike: Boolean,
        remoteViewIDs: RemoteViewIDs
    ) {
        // Passing false clears the strike-through while keeping anti-aliasing.
        val viewID = remoteViewIDs.requireViewId(key)
        if (viewID == null) {
            Log.e(TAG, "addStrikeThruText failed: viewId = null for key: $key")
            return
        }
        // The whole flag set is replaced, so anti-aliasing is kept explicitly alongside the
        // strike-through flag.
        views.setInt(
            viewID,
            "setPaintFlags",
            if (needStrike) Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG else Paint.ANTI_ALIAS_FLAG
        )
    }

    /**
     * 根据控件key设置TextView文字颜色
     */
    fun setTextViewColor(remoteViews: RemoteViews, key: String, @ColorInt colorId: Int, remoteViewIDs: RemoteViewIDs) {
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setTextViewColor failed: viewId = null for key: $key")
            return
        }
        remoteViews.setTextColor(viewId, colorId)
    }

    /**
     * 根据控件key设置TextView内容描述
     */
    fun setTextViewContentDesc(
        views: RemoteViews,
        key: String,
        contentDesc: String?,
        remoteViewIDs: RemoteViewIDs
    ) {
        val viewId = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setTextViewContentDesc failed: viewId = null for key: $key")
            return
        }
        // A null description becomes an empty string rather than being skipped.
        views.setContentDescription(viewId, contentDesc ?: "")
    }

    /**
     * 根据控件key设置TextView文字尺寸
     */
    fun setTextViewSize(remoteViews: RemoteViews, key: String, textSize: Float, remoteViewIDs: RemoteViewIDs) {
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setTextViewSize failed: viewId = null for key: $key")
            return
        }
        // The size is read as density-independent pixels, so 14f means 14 dp.
        remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, textSize)
    }

    /**
     * 根据控件key设置TextView文字
     */
    fun setTextViewText(
        views: RemoteViews,
        key: String,
        content: String?,
        remoteViewIDs: RemoteViewIDs
    ) {
        val viewId = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setTextViewText failed: viewId = null for key: $key")
            return
        }
        // Null content clears the text to an empty string.
        views.setTextViewText(viewId, content ?: "")
    }

    /**
     * 根据控件key设置控件visibility
     */
    fun setViewVisibility(
        views: RemoteViews, key: String, visible: Int, remoteViewIDs: RemoteViewIDs
    ) {
        // visible is passed through unchanged as the view visibility value.
        val viewId = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setViewVisible failed: viewId = null for key: $key")
            return
        }
        views.setViewVisibility(viewId, visible)
    }

    /**
     * 根据控件key设置控件的布局宽度
     */
    fun setViewWidth(remoteViews: RemoteViews, remoteViewIDs: RemoteViewIDs, key: String, width: Float) {
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setViewWidth failed: viewId = null for key: $key.")
            return
        }
        // On API 31 and above, the layout width is set directly in pixels. Older versions fall
        // back to a minimum width, with the float truncated by toInt, so the view can still grow
        // wider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "setViewWidth(>= S, key: $key): $width")
            remoteViews.setViewLayoutWidth(viewId, width, TypedValue.COMPLEX_UNIT_PX)
            return
        }
        Log.i(TAG, "setViewHeight(< S, key: $key): $width")
        //对应mMinWidth属性
        remoteViews.setInt(viewId, "setMinimumWidth", width.toInt())
    }

    /**
     * 根据控件key设置控件的布局高度
     */
    fun setViewHeight(remoteViews: RemoteViews, remoteViewIDs: RemoteViewIDs, key: String, height: Float) {
        val viewId: Int? = remoteViewIDs.requireViewId(key)
        if (viewId == null) {
            Log.e(TAG, "setViewHeight failed: viewId = null for key: $key.")
            return
        }
        // On API 31 and above, the layout height is set exactly in pixels. Below that, only a
        // minimum height is set, truncated, for example 120.7f becomes 120, and the view may still
        // grow taller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "setViewHeight(>= S, key: $key): $height")
            remoteViews.setViewLayoutHeight(viewId, height, TypedValue.COMPLEX_UNIT_PX)
            return
        }
        Log.i(TAG, "setViewHeight(< S, key: $key): $height")
        //对应mMinHeight属性
        remoteViews.setInt(viewId, "setMinimumHeight", height.toInt())
    }

    /**
     * 绑定通知Builder，默认不做处理
     */
    override fun onBindNotificationBuilder(
        info: T,
        builder: Notification.Builder
    ) {
    }

    /**
     * 添加进入浮窗的状态
     */
    abstract fun addFloatStatusList(list: MutableSet<Int>)

    /**
     * 添加状态对应的超时参数
     */
    abstract fun addTimeoutStatusList(list: MutableMap<Int, Int>)

    /**
     * 是否是暗黑模式
     */
    abstract fun isDarkRemoteView(): Boolean

    /**
     * 是否是重启重建逻辑
     */
    abstract fun isNotificationReopen(info: T): Boolean
}
