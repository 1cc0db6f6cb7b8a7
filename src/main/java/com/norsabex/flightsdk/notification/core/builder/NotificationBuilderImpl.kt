/*
 * Builds one Notification per data object, starting from a basic builder and letting each view
 * builder registered in NotificationContext add a RemoteViews. For each view builder, the binder
 * with the same view key is looked up and asked whether to show. If so, it is bound, its control
 * Bundle is merged into the extras, and the RemoteViews is stored under the view key. Failures are
 * logged per view builder, so one bad view leaves the others and the base notification in place.
 */
package com.norsabex.flightsdk.notification.core.builder

import android.app.Notification
import android.content.Context
import android.util.Log
import com.norsabex.flightsdk.notification.core.NotificationContext

/**
 * A base implementation of notification view builder,
 * to build notification view for notification to show
 */
internal class NotificationBuilderImpl<T>(
    private val notificationBinderController: NotificationViewBinderController<T>
) : NotificationBuilder<T> {

    companion object {
        private const val TAG = "Travel.NotificationBuilderImpl"
    }


    private fun buildBasicNotificationBuilder(applicationContext: Context): Notification.Builder {

        // Base notification on a fixed channel id, using the app icon and name from
        // NotificationContext. When these are unset, the icon falls back to 0 and the title to a
        // fixed string.
        return Notification.Builder(applicationContext, "notification_channel_id_travel")
            .apply {
                setSmallIcon(NotificationContext.appIcon ?: 0)
                setContentTitle(NotificationContext.appName ?: "智能助理")
                setContentText("智能助理-出行通知")
                setAutoCancel(true)
            }
    }

    private fun checkContextInitialized(): Boolean {
        if (!NotificationContext.isInitialized()) {
            Log.e(TAG, "checkContextInitialized -> notification context is not initialized ")
            return false
        }
        return true
    }

    override fun build(applicationContext: Context, notificationData: T): Notification? {
        // Null is returned when NotificationContext is not initialized or has no build controller.
        // Otherwise the built notification is returned, even if no view was configured.
        if (!checkContextInitialized()) return null

        val builder = NotificationContext.notificationViewBuildController
            ?: return null

        val notificationBuilder = buildBasicNotificationBuilder(applicationContext)

        // 特定视图绑定
        builder.attach(object : NotificationViewConfigurable {
            override fun onConfigureNotificationView(viewBuilder: BaseNotificationViewBuilder) {
                try {
                    val modularViewKey = viewBuilder.requireViewKey()
                    // This return leaves only this view builder's callback, so attach goes on to
                    // the next builder.
                    val viewBinder = getNotificationViewBinder(modularViewKey) ?: run {
                        Log.e(TAG, "build failed: no binder found with key: $modularViewKey")
                        return
                    }
                    // 需要展示本通知view
                    if (!viewBinder.shouldNotificationViewNotified(notificationData)) {
                        Log.i(TAG, "build: should not notify this notification view")
                        return
                    }
                    // The inner catch covers binding, including a null resource provider hitting
                    // !!, so this view's RemoteViews is not stored. The outer catch covers the key
                    // lookup, the binder lookup and the show check.
                    try {
                        // builder监听
                        Log.i(TAG, "build.onConfigureNotificationView -> start config notification view.")
                        viewBinder.onBindNotificationBuilder(notificationData, notificationBuilder)
                        // 绑定自定义view
                        val viewGroup = viewBuilder.buildNotificationRemoteViews()
                        viewBinder.onBindNotificationView(
                            viewGroup,
                            viewBuilder.remoteViewIDs,
                            notificationData,
                            NotificationContext.notificationResourceProvider!!
                        )
                        // 设置notification extra参数
                        val controlParams = viewBinder.buildNotificationControlParams(
                            applicationContext,
                            notificationData
                        )
                        // Control params are merged before the RemoteViews is stored. Each
                        // RemoteViews goes under its own view key, so every view builder's layout
                        // has a separate extras entry.
                        notificationBuilder.addExtras(controlParams)
                        // 设置自定义内容view
                        notificationBuilder.extras.putParcelable(modularViewKey, viewGroup)
                    } catch (e: Exception) {
                        Log.e(TAG, "build.configure err", e)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "build error", e)
                }
            }

        })
        return notificationBuilder.build()
    }

    private fun getNotificationViewBinder(key: String): NotificationViewBinder<T>? =
        notificationBinderController.get(key)


}
