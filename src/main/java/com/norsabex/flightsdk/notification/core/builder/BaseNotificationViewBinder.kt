/*
 * Base for binders that fill a notification's RemoteViews from a data object of type T and build
 * the control Bundle added to the notification. Status reads and click PendingIntents are
 * forwarded to the injected parser and factory through Kotlin interface delegation, while timeouts
 * pass through the config processor. Subclasses fill the float-status set and the
 * status-to-timeout map once, during construction, and buildNotificationControlParams later
 * matches the trip and health statuses against them. The view helpers that take a key resolve it
 * to a view id through RemoteViewIDs; when the key is unknown they log and return without changing
 * the RemoteViews.
 */
package com.norsabex.flightsdk.notification.core.builder

import android.app.Notification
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
import com.norsabex.flightsdk.notification.core.bean.CustomNotificationParams
import org.json.JSONException

/**
 * Adapter for notification view binding.
 */
abstract class BaseNotificationViewBinder<T> internal constructor(
    val applicationContext: Context,
    private val statusParser: NotificationStatusParser<T>,
    private val configProcessor: NotificationConfigProcessor<T>,
    private val pendingIntentFactory: NotificationPendingIntentFactory<T>
) : NotificationViewBinder<T>,
    NotificationStatusParser<T> by statusParser,
    NotificationPendingIntentFactory<T> by pendingIntentFactory {

    companion object {
        private const val TAG = "Travel.BaseNotificationViewBinder"
    }

    /**
     * Statuses for which the notification may float. The linked set keeps the subclass's insertion
     * order and drops duplicates.
     */
    private val floats = linkedSetOf<Int>()
    /**
     * Maps a status to the raw timeout handed to the config processor. If a status is put twice,
     * the last value wins.
     */
    private val timeouts = mutableMapOf<Int, Int>()

    /**
     * Both collections are declared above this block, so they already exist when the subclass
     * hooks receive them. The hooks run once, inside the base constructor.
     */
    init {
        addFloatStatusList(floats)
        addTimeoutStatusList(timeouts)
    }

    /**
     * 浮现状态集合
     */
    abstract fun addFloatStatusList(floatStatuses: MutableSet<Int>)

    /**
     * 倒计时状态超时时间
     * key: status, value: timeout
     */
    abstract fun addTimeoutStatusList(timeoutStatuses: MutableMap<Int, Int>)

    /**
     * The result becomes the isReopen flag of the control params.
     */
    abstract fun isNotificationReopen(notificationData: T): Boolean

    abstract fun isDarkRemoteView(): Boolean

    /**
     * Empty by default. NotificationBuilderImpl calls it before the views are bound, so an
     * override can change the shared Notification.Builder.
     */
    override fun onBindNotificationBuilder(notificationData: T, notificationBuilder: Notification.Builder) {

    }

    /**
     * Floating is enabled when either status is in the float set. The timeout is looked up by trip
     * status first and falls back to health status. For example, with timeouts {5 to 30}, trip 5
     * gives 30, trip 7 with health 5 also gives 30, and neither gives null. The possibly null
     * value goes through configProcessor and is narrowed to Int.
     */
    @Throws(JSONException::class)
    override fun buildNotificationControlParams(context: Context, data: T): Bundle {
        val healthyStatus = requireHealthyStatus(data)
        val tripStatus = requireTripStatus(data)
        // 浮现逻辑
        val isFloatEnabled = floats.contains(tripStatus) || floats.contains(healthyStatus)
        // 超时逻辑
        val timeout = timeouts[tripStatus] ?: timeouts[healthyStatus]
        val delayTime = configProcessor.processTimeout(timeout, data, healthyStatus, tripStatus)
        val isReopen = isNotificationReopen(data)
        Log.i(
            TAG, "buildNotificationControlParams -> healthyStatus: $healthyStatus, " +
                "tripStatus: $tripStatus," +
                "isFloatEnabled: $isFloatEnabled, timeout: $delayTime"
        )
        // CustomNotificationParams is applied to a new Bundle, which is returned and later merged
        // into the builder's extras.
        return Bundle().also {
            CustomNotificationParams(
                delayTime?.toInt(),
                isFloatEnabled,
                isReopen = isReopen
            ).apply(context, it)
        }
    }

    /**
     * Puts an Icon, built from the drawable resource against applicationContext, into the
     * builder's extras under a fixed key.
     */
    fun setCustomAppIcon(builder: Notification.Builder, @DrawableRes icon: Int) {
        builder.extras.putParcelable(
            "miui.appIcon",
            Icon.createWithResource(applicationContext, icon)
        )
    }

    /**
     * Sizes the view registered as "root_layout" to the provider's focus height for the given dark
     * flag, using setViewHeight's version switch.
     */
    fun setFocusNotificationViewHeight(
        viewGroup: RemoteViews,
        remoteViewIDs: RemoteViewIDs,
        resourceProvider: NotificationResourceProvider,
        isDarkRemoteView: Boolean
    ) {
        setViewHeight(
            viewGroup,
            remoteViewIDs,
            "root_layout",
            resourceProvider.provideFocusNotificationViewHeight(isDarkRemoteView)
        )
    }

    fun setViewVisibility(
        viewParent: RemoteViews,
        viewReposKey: String,
        @Visibility visibility: Int,
        remoteViewIdRepos: RemoteViewIDs
    ) {
        viewParent.setViewVisibility(
            remoteViewIdRepos.requireViewId(viewReposKey) ?: run {
                Log.e(TAG, "setViewVisible failed: viewId = null for key: $viewReposKey")
                // run is inline, so this return leaves setViewVisibility itself. The helpers below
                // follow the same pattern: a missing key only produces a log line.
                return
            },
            visibility
        )
    }

    fun setStrikeThruText(
        viewParent: RemoteViews,
        viewReposKey: String,
        supportStrikeThruText: Boolean,
        remoteViewIdRepos: RemoteViewIDs
    ) {
        val viewId = remoteViewIdRepos.requireViewId(viewReposKey)
            ?: run {
                Log.e(TAG, "addStrikeThruText failed: viewId = null for key: $viewReposKey")
                return
            }
        // setPaintFlags replaces every paint flag, so anti-aliasing is kept in both cases and
        // strike-through is added only on request. Passing false removes an earlier
        // strike-through.
        val flags = when {
            supportStrikeThruText -> Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            else -> Paint.ANTI_ALIAS_FLAG
        }
        viewParent.setInt(viewId, "setPaintFlags", flags)
    }

    fun setTextViewText(
        viewParent: RemoteViews,
        viewReposKey: String,
        text: String?,
        remoteViewIdRepos: RemoteViewIDs
    ) {
        // A null text is written as an empty string, which clears the view instead of keeping its
        // old text.
        viewParent.setTextViewText(
            remoteViewIdRepos.requireViewId(viewReposKey) ?: run {
                Log.e(TAG, "setTextViewText failed: viewId = null for key: $viewReposKey")
                return
            },
            text ?: ""
        )
    }

    fun setTextViewColor(
        viewParent: RemoteViews,
        viewReposKey: String,
        @ColorInt colorInt: Int,
        remoteViewIdRepos: RemoteViewIDs
    ) {
        viewParent.setTextColor(
            remoteViewIdRepos.requireViewId(viewReposKey) ?: run {
                Log.e(TAG, "setTextViewColor failed: viewId = null for key: $viewReposKey")
                return
            },
            colorInt
        )
    }

    fun setImageResource(
        viewParent: RemoteViews,
        viewReposKey: String,
        @DrawableRes resourceId: Int,
        remoteViewIdRepos: RemoteViewIDs
    ) {
        viewParent.setImageViewResource(
            remoteViewIdRepos.requireViewId(viewReposKey) ?: run {
                Log.e(TAG, "setImageResource failed: viewId = null for key: $viewReposKey")
                return
            },
            resourceId
        )
    }

    fun setPaddingTop(
        viewParent: RemoteViews,
        viewReposKey: String,
        paddingTop: Int,
        remoteViewIdRepos: RemoteViewIDs
    ) {
        // Left, right and bottom padding are set to 0, overwriting any padding the layout gave
        // them.
        viewParent.setViewPadding(
            remoteViewIdRepos.requireViewId(viewReposKey) ?: run {
                Log.e(TAG, "setPaddingTop failed: viewId = null for key: $viewReposKey")
                return
            },
            0, paddingTop, 0, 0
        )
    }

    fun setClickIntent(
        baseContext: Context,
        viewParent: RemoteViews,
        reposId: String,
        requestCode: Int,
        remoteViewIdRepos: RemoteViewIDs,
        notificationData: T
    ) {
        // The PendingIntent comes from the delegated factory. requestCode is passed through so
        // that different views can get distinct intents.
        viewParent.setOnClickPendingIntent(
            remoteViewIdRepos.requireViewId(reposId) ?: run {
                Log.e(TAG, "setClickIntent failed: viewId = null for key: $reposId")
                return
            },
            createPendingIntent(baseContext, requestCode, notificationData)
        )
    }

    /**
     * setMinimumHeight below Android S.
     * setViewLayoutHeight from Android S on.
     */
    fun setViewHeight(
        viewParent: RemoteViews,
        remoteViewIdRepos: RemoteViewIDs,
        viewReposId: String,
        height: Float
    ) {
        val viewId = remoteViewIdRepos.requireViewId(viewReposId)
            ?: run {
                Log.e(TAG, "setViewHeight failed: viewId = null for key: $viewReposId.")
                return
            }
        // From Android S, RemoteViews can set the layout height directly in pixels. Earlier
        // versions only allow setMinimumHeight, so the value is truncated and the view may still
        // grow taller; for example, 120.7f becomes a minimum of 120.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "setViewHeight(>= S, key: $viewReposId): $height")
            viewParent.setViewLayoutHeight(viewId, height, TypedValue.COMPLEX_UNIT_PX)
        } else {
            Log.i(TAG, "setViewHeight(< S, key: $viewReposId): $height")
            viewParent.setInt(viewId, "setMinimumHeight", height.toInt())
        }
    }

    /**
     * setMinimumWidth below Android S.
     * setViewLayoutWidth from Android S on.
     */
    fun setViewWidth(
        viewParent: RemoteViews,
        remoteViewIdRepos: RemoteViewIDs,
        viewReposId: String,
        width: Float
    ) {
        val viewId = remoteViewIdRepos.requireViewId(viewReposId)
            ?: run {
                Log.e(TAG, "setViewWidth failed: viewId = null for key: $viewReposId.")
                return
            }
        // Same version switch as setViewHeight: an exact pixel width from Android S, otherwise a
        // truncated minimum width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.i(TAG, "setViewWidth(>= S, key: $viewReposId): $width")
            viewParent.setViewLayoutWidth(viewId, width, TypedValue.COMPLEX_UNIT_PX)
        } else {
            Log.i(TAG, "setViewHeight(< S, key: $viewReposId): $width")
            viewParent.setInt(viewId, "setMinimumWidth", width.toInt())
        }
    }
}
