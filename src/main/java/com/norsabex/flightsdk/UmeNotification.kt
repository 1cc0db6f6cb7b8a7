/*
 * Builds and posts focus notifications for trip data. `send` first requires `NotificationContext`
 * to supply an application context and a notification manager. It then checks availability on an
 * IO thread and wraps the data with its notification id in a `UmeDisplayWrapper`. A fresh
 * `NotificationBuilderImpl` turns the wrapper into a notification, which is posted under that id.
 * The builder's controller holds eleven view binders, and every binder in one controller shares a
 * single status parser, config processor and pending-intent factory.
 */
package com.norsabex.flightsdk

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.NotificationContext
import com.norsabex.flightsdk.notification.core.builder.NotificationBuilderImpl
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser
import com.norsabex.flightsdk.notification.core.builder.NotificationViewBinderController
import com.norsabex.flightsdk.notification.core.util.FocusNotificationUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UmeNotification {
    private const val TAG = "Travel.UmeNotification"

    /**
     * If the application context is null, `return@apply` leaves the controller with no binders,
     * and it is still returned. Otherwise new parser, processor and factory instances are made on
     * each call and passed to every binder in the controller.
     */
    private fun createNotificationViewBinderController(): NotificationViewBinderController<UmeDisplayWrapper> {
        return NotificationViewBinderController<UmeDisplayWrapper>().apply {
            val applicationContext = NotificationContext.getApplicationContext() ?: return@apply
            val statusParser = createNotificationStatusParser()
            val configProcessor = createNotificationConfigProcessor()
            val pendingIntentFactory = createNotificationPendingIntentFactory()
            add(LightUmeFocusNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(DarkUmeFocusNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(UmeAodNotificationViewBuilder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(LightUmeStatusNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(DarkUmeStatusNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(LightTinyNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(DarkTinyNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(LightUmeDecoPortNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(DarkUmeDecoPortNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(LightUmeDecoLandNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
            add(DarkUmeDecoLandNotificationViewBinder(applicationContext, statusParser, configProcessor, pendingIntentFactory))
        }
    }

    /**
     * 进行焦点通知的发送
     *
     * @param data 行程信息
     * @param notificationId 通知ID
     */
    fun send(data: NorsaBexInfo, notificationId: Int) {
        // `NotificationContext` must be initialised before `send`; otherwise the call only logs an
        // error and returns without posting anything.
        val applicationContext = NotificationContext.getApplicationContext()
        if (applicationContext == null) {
            Log.e(
                TAG,
                "send failed: applicationContext = null, please init NotificationContext first."
            )
            return
        }
        val notificationManager = NotificationContext.getNotificationManager()
        if (notificationManager == null) {
            Log.e(
                TAG,
                "send failed: notificationManager = null, please init NotificationContext first."
            )
            return
        }
        // `GlobalScope` ties the coroutine to no caller lifecycle. The availability check runs on
        // IO, and the rest resumes on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val isAvailable = withContext(Dispatchers.IO) {
                FocusNotificationUtil.checkFocusNotificationAvailable(applicationContext)
            }
            // When focus notifications are unavailable, nothing is built or posted and only an
            // error is logged.
            if (!isAvailable) {
                Log.e(TAG, "send failed: focus notification is unavailable.")
                return@launch
            }

            // Any exception from building or posting is caught and logged, so a failed send ends
            // quietly inside the coroutine.
            try {
                Log.i(TAG, "start create notification and then send")
                val builder = createNotificationBuilder()
                val wrapperData = UmeDisplayWrapper(data)
                // The id is stored on the wrapper so the pending-intent factory can read it for
                // the request code and the intent extras.
                wrapperData.notificationId = notificationId
                val notification = builder.build(applicationContext, wrapperData)
                // Posting with an id already in use replaces that notification rather than adding
                // a second one.
                notificationManager.notify(notificationId, notification)
            } catch (e: Exception) {
                Log.e(TAG, "send err", e)
            }
        }
    }

    /**
     * A new builder and controller are created on every call, so no binder state carries over
     * between sends.
     */
    internal fun createNotificationBuilder(): NotificationBuilderImpl<UmeDisplayWrapper> {
        return NotificationBuilderImpl(createNotificationViewBinderController())
    }

    private fun createNotificationConfigProcessor(): NotificationConfigProcessor<UmeDisplayWrapper> {
        return object : NotificationConfigProcessor<UmeDisplayWrapper> {
            /**
             * The calculator is created on first use and then reused by this processor instance.
             */
            private val calculator by lazy {
                UmeNotificationBackupTimeCalculator()
            }

            /**
             * An explicit timeout wins: 30 gives 30L. Null falls back to the calculator's value
             * for the wrapper, which may itself be null.
             */
            override fun processTimeout(timeout: Int?, data: UmeDisplayWrapper, defaultResId: Int, defaultTimeoutMinutes: Int): Long? {
                return if (timeout == null) {
                    calculator.calculateTimeIntervalByMinutes(data)
                } else {
                    timeout.toLong()
                }
            }
        }
    }

    private fun createNotificationPendingIntentFactory(): NotificationPendingIntentFactory<UmeDisplayWrapper> {
        return object : NotificationPendingIntentFactory<UmeDisplayWrapper> {
            override fun createPendingIntent(context: Context, defaultRequestCode: Int, data: UmeDisplayWrapper): PendingIntent {
                // The request code comes from both the default code and the wrapper's notification
                // id.
                val requestCode = UmeUtil.generateUniqueRequestCode(defaultRequestCode, data.notificationId)
                // Extras are written only when the provider and its intent exist. If either is
                // missing, the `!!` below throws `NullPointerException`.
                val intent = UmeSDKManager.externalElementProvider?.focusNotificationBroadcastIntent
                intent?.putExtra(UME_NOTIFICATION_REQUEST_CODE, requestCode)
                intent?.putExtra(UME_NOTIFICATION_ID, data.notificationId)
                // The travel type and source are fixed values, written the same way on every
                // intent.
                intent?.putExtra(UME_NOTIFICATION_TRAVEL_TYPE, 1)
                intent?.putExtra(UME_NOTIFICATION_TRAVEL_SOURCE, 3)
                intent?.putExtra(UME_NOTIFICATION_CARD_ID, data.raw.cardId)
                // `FLAG_UPDATE_CURRENT` replaces the extras of an existing matching PendingIntent
                // with the same request code, and `FLAG_IMMUTABLE` keeps receivers from changing
                // the intent.
                return PendingIntent.getActivity(
                    context,
                    requestCode,
                    intent!!,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        }
    }

    private fun createNotificationStatusParser(): NotificationStatusParser<UmeDisplayWrapper> {
        return object : NotificationStatusParser<UmeDisplayWrapper> {
            /**
             * The healthy and trip statuses are read straight from the wrapper, while the
             * in-travel status is always -1.
             */
            override fun requireHealthyStatus(data: UmeDisplayWrapper): Int {
                return data.healthyStatus
            }

            override fun requireTripStatus(data: UmeDisplayWrapper): Int {
                return data.tripStatus
            }

            override fun requireInTravelStatus(data: UmeDisplayWrapper): Int {
                return -1
            }
        }
    }
}
