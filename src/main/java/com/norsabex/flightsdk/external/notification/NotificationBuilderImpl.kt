/*
 * Builds a travel Notification for one data item by pairing each registered view builder with the
 * binder that shares its view key. build() makes a base builder on the channel NotificationContext
 * creates. NotificationViewBuildController then calls back once per view builder, and each
 * matching binder that agrees to show its view fills the shared builder, binds RemoteViews and
 * adds its control extras. NotificationContext.init must run first, since the icon, name,
 * controller and resource provider all come from it.
 */
package com.norsabex.flightsdk.external.notification

import android.app.Notification
import android.content.Context
import android.util.Log

class NotificationBuilderImpl<T>(
    private val notificationBinderController: NotificationViewBinderController<T>
) : NotificationBuilder<T> {

    private val TAG = "UmeSDK_NotificationBuilderImpl"

    /**
     * Starts every notification with the travel channel id, the icon and title supplied at init
     * (icon 0 and a fixed title when absent), fixed content text, and dismissal on tap.
     */
    private fun buildBasicNotificationBuilder(context: Context): Notification.Builder {
        val builder = Notification.Builder(context, "notification_channel_id_travel")
        builder.setSmallIcon(NotificationContext.appIcon ?: 0)
        builder.setContentTitle(NotificationContext.appName ?: "智能助理")
        builder.setContentText("智能助理-出行通知")
        builder.setAutoCancel(true)
        return builder
    }

    private fun checkContextInitialized(): Boolean {
        if (!NotificationContext.isInitialized) {
            Log.e(TAG, "checkContextInitialized -> notification context is not initialized ")
            return false
        }
        return true
    }

    private fun getNotificationViewBinder(notificationViewKey: String): NotificationViewBinder<T>? {
        return notificationBinderController.get(notificationViewKey)
    }

    override fun build(applicationContext: Context, data: T, trackExtra: String): Notification? {
        // Returns null only when init never ran or left no view build controller; otherwise a
        // Notification comes back even if no binder matched.
        if (!checkContextInitialized()) return null
        val notificationViewBuildController =
            NotificationContext.notificationViewBuildController ?: return null

        val builder = buildBasicNotificationBuilder(applicationContext)
        // Runs synchronously for each view builder in insertion order, and all of them write into
        // the same builder, so a later binder can overwrite a title or text set by an earlier one.
        notificationViewBuildController.attach(object : NotificationViewConfigurable {
            override fun onConfigureNotificationView(viewBuilder: BaseNotificationViewBuilder) {
                try {
                    val notificationViewKey = viewBuilder.requireViewKey()
                    val notificationViewBinder: NotificationViewBinder<T>? =
                        getNotificationViewBinder(notificationViewKey)
                    // A view with no binder, or whose binder declines, is skipped; the other views
                    // are still configured.
                    if (notificationViewBinder == null) {
                        Log.e(TAG, "build failed: no binder found with key: $notificationViewKey")
                        return
                    }
                    val shouldNotified =
                        notificationViewBinder.shouldNotificationViewNotified(data)
                    Log.i(
                        TAG,
                        "build: customViewKey: $notificationViewKey, shouldNotified: $shouldNotified"
                    )
                    if (!shouldNotified) {
                        Log.i(TAG, "build: should not notify this notification view")
                        return
                    }

                    try {
                        Log.i(
                            TAG,
                            "build.onConfigureNotificationView -> start config notification view."
                        )
                        notificationViewBinder.onBindNotificationBuilder(data, builder)
                        val notificationRemoteViews =
                            viewBuilder.buildNotificationRemoteViews()
                        val remoteViewIDs = viewBuilder.remoteViewIDs
                        // A null resource provider makes !! throw here; the inner catch logs it,
                        // so this view adds no extras while the fields set by
                        // onBindNotificationBuilder stay on the builder.
                        notificationViewBinder.onBindNotificationView(
                            notificationRemoteViews,
                            remoteViewIDs,
                            data,
                            NotificationContext.notificationResourceProvider!!
                        )
                        val controlParams = notificationViewBinder
                            .buildNotificationControlParams(applicationContext, data)
                        // Island-capable devices get params the binder derives from the base
                        // control params; other devices get the base params unchanged.
                        if (FocusNotificationUtil.isSupportIsland(applicationContext)) {
                            builder.addExtras(
                                notificationViewBinder
                                    .buildIsLandControlParams(
                                        applicationContext, controlParams, data,
                                        NotificationContext.notificationResourceProvider!!
                                    )
                            )
                        } else {
                            builder.addExtras(controlParams)
                        }
                        // RemoteViews go under the view key itself, so several views can share the
                        // extras; each view rewrites the trackExtra string and the channel type
                        // with the same values.
                        builder.extras.putParcelable(notificationViewKey, notificationRemoteViews)
                        builder.extras.putString("notif_extend_items", trackExtra)
                        builder.extras.putString(
                            "miui.focus.param.channeltype",
                            "travel01"
                        )
                    } catch (e: Exception) {
                        Log.e(TAG, "build.configure err", e)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "build error", e)
                }
            }
        })
        return builder.build()
    }
}
