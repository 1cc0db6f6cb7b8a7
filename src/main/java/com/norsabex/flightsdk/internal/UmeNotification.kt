/*
 * Builds the flight focus notification and posts it through the system NotificationManager. A
 * caller invokes send, which needs NotificationContext to hold an application context and a
 * notification manager. send then checks language support and, in a coroutine, checks availability
 * before building and posting. Each build makes a new NotificationBuilderImpl whose controller
 * holds a fixed set of view binders. All of those binders share one status parser, one config
 * processor and one PendingIntent factory, and these read their values from UmeDisplayWrapper.
 */
package com.norsabex.flightsdk.internal

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.util.Log
import com.norsabex.flightsdk.external.UmeSDKManager
import com.norsabex.flightsdk.external.notification.FocusNotificationUtil
import com.norsabex.flightsdk.external.notification.NotificationBuilderImpl
import com.norsabex.flightsdk.external.notification.NotificationConfigProcessor
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import com.norsabex.flightsdk.external.notification.NotificationViewBinderController
import com.norsabex.flightsdk.external.util.UmeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object UmeNotification {
    private const val TAG = "UmeSDK_UmeNotification"

    /**
     * Chooses the timeout a binder uses: an explicit timeout passes through unchanged as a Long,
     * and only a null timeout falls back to the backup calculator, which works from the wrapper's
     * trip status and estimated arrival time.
     */
    private fun createNotificationConfigProcessor(): NotificationConfigProcessor<UmeDisplayWrapper> {
        return object :
            NotificationConfigProcessor<UmeDisplayWrapper> {
            /**
             * Created on the first null timeout and then reused by this processor instance; each
             * controller build makes a new processor, so the calculator is never shared between
             * builds.
             */
            private val calculator by lazy {
                UmeNotificationBackupTimeCalculator()
            }
            override fun processTimeout(
                timeout: Int?,
                data: UmeDisplayWrapper,
                baseRequestCode: Int,
                notificationId: Int
            ): Long? {
                return if (timeout == null) {
                    calculator.calculateTimeIntervalByMinutes(data)
                } else {
                    timeout.toLong()
                }
            }
        }
    }

    /**
     * Gives the binders the fields they classify on: the business is always the fixed string
     * "flight", and both statuses are read straight from the wrapper.
     */
    private fun createNotificationStatusParser(): NotificationStatusParser<UmeDisplayWrapper> {
        return object :
            NotificationStatusParser<UmeDisplayWrapper> {
            override fun requireBusiness(data: UmeDisplayWrapper): String {
                return "flight"
            }

            override fun requireHealthyStatus(data: UmeDisplayWrapper): Int {
                return data.healthyStatus
            }

            override fun requireTripStatus(data: UmeDisplayWrapper): Int {
                return data.tripStatus
            }

            /**
             * Dividing the current millis by 1000 puts both sides in epoch seconds, so the result
             * is positive before departure and negative after it; with startTravelTime
             * 1_700_003_600 and a current time of 1_700_000_000_000 ms, the gap is 3600.
             */
            override fun requireDeptActTimeGapSec(data: UmeDisplayWrapper): Long {
                return data.raw.startTravelTime() - System.currentTimeMillis() / 1000
            }
        }
    }

    /**
     * Builds the tap action for every binder from the intent the external element provider
     * supplies, tagged with this notification's identifiers.
     */
    private fun createNotificationPendingIntentFactory(): NotificationPendingIntentFactory<UmeDisplayWrapper> {
        return object : NotificationPendingIntentFactory<UmeDisplayWrapper> {
            override fun createPendingIntent(
                context: Context,
                baseRequestCode: Int,
                data: UmeDisplayWrapper
            ): PendingIntent {
                // Mixes the notification id into the base request code, because PendingIntents
                // with equal request codes and intents are treated as the same one; otherwise
                // FLAG_UPDATE_CURRENT would let one notification overwrite another's extras.
                val requestCode = UmeUtil.generateUniqueRequestCode(
                    baseRequestCode,
                    data.notificationId,
                )
                // Both externalElementProvider and its intent can be null, so the provider must be
                // set before building; otherwise the extras are skipped and the !! below throws.
                val notificationIntent =
                    UmeSDKManager.externalElementProvider?.getFocusNotificationBroadcastIntent()
                notificationIntent?.putExtra("request_code", requestCode)
                notificationIntent?.putExtra("notification_id", data.notificationId)
                notificationIntent?.putExtra("travel_type", 1)
                notificationIntent?.putExtra("travel_source", 3)
                notificationIntent?.putExtra("card_id", data.raw.cardId)
                // FLAG_UPDATE_CURRENT replaces the extras on a matching existing PendingIntent,
                // and FLAG_IMMUTABLE stops the receiver from altering the intent.
                return PendingIntent.getActivity(
                    context,
                    requestCode,
                    notificationIntent!!,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE
                )
            }
        }
    }

    /**
     * Returns a fresh builder on every call, so send creates a new set of binders for each
     * notification it posts.
     */
    internal fun createNotificationBuilder(): NotificationBuilderImpl<UmeDisplayWrapper> {
        return NotificationBuilderImpl(createNotificationViewBinderController())
    }


    /**
     * Registers the view binders in the order shown, passing each the same three helper instances.
     * If NotificationContext has no application context when this runs, the controller is returned
     * with no binders.
     */
    private fun createNotificationViewBinderController(): NotificationViewBinderController<UmeDisplayWrapper> {
        val controller = NotificationViewBinderController<UmeDisplayWrapper>()

        // Read once here; binders keep this context, so later changes to NotificationContext do
        // not affect a controller that was already built.
        val context = NotificationContext.applicationContext
        if (context != null) {
            val notificationStatusParser = createNotificationStatusParser()
            val notificationConfigProcessor = createNotificationConfigProcessor()
            val notificationPendingIntentFactory = createNotificationPendingIntentFactory()

            controller.add(
                LightUmeFocusNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                DarkUmeFocusNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                UmeAodNotificationViewBuilder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )
            controller.add(
                LightUmeStatusNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                DarkUmeStatusNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                LightTinyNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )
            controller.add(
                DarkTinyNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                LightUmeDecoPortNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )
            controller.add(
                DarkUmeDecoPortNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                LightUmeDecoLandNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )
            controller.add(
                DarkUmeDecoLandNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                IslandUmeExpandViewBuilder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                LightUmeBackScreenNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )

            controller.add(
                AodUmeBackScreenNotificationViewBinder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )
            controller.add(
                UmeFullAodNotificationViewBuilder(
                    context,
                    notificationStatusParser,
                    notificationConfigProcessor,
                    notificationPendingIntentFactory
                )
            )
        }

        return controller
    }

    /**
     * The synchronous checks run first and may return early; everything after them runs in a
     * GlobalScope coroutine, so the call returns before the notification is posted and no error
     * reaches the caller.
     */
    fun send(data: NorsaBexInfo, notificationId: Int, notificationTag: String?) {
        val context = NotificationContext.applicationContext
        if (context == null) {
            Log.e(
                TAG,
                "send failed: applicationContext = null, please init NotificationContext first."
            )
            return
        }

        val notificationManager = NotificationContext.notificationManager
        if (notificationManager == null) {
            Log.e(
                TAG,
                "send failed: notificationManager = null, please init NotificationContext first."
            )
            return
        }

        // An unsupported language cancels any notification already shown under the same tag and id
        // rather than leaving an outdated one visible.
        if (!FocusNotificationUtil.isLanguageSupportFocusNotification()) {
            Log.i(TAG, "current language is not support")
            notificationManager.cancel(notificationTag, notificationId)
            return
        }

        // Runs on the main dispatcher and is not tied to any lifecycle, so it finishes even if the
        // caller goes away.
        GlobalScope.launch(context = Dispatchers.Main) {
            // The availability check runs on Dispatchers.IO, and its Boolean result comes back to
            // the main thread for the decision below.
            val isAvailable = withContext(Dispatchers.IO) {
                FocusNotificationUtil.checkFocusNotificationAvailable(context)
            }

            if (!isAvailable) {
                Log.e(
                    TAG,
                    "send failed: focus notification is unavailable."
                )
                return@launch
            }

            // Any exception from building the notification, including one from the PendingIntent
            // factory, is logged here and goes no further.
            try {
                Log.i(TAG, "start create notification and then send")
                val notification = createNotificationBuilder().build(
                    context,
                    UmeDisplayWrapper(data).apply {
                        this.notificationId = notificationId
                    },
                    notificationTag ?: ""
                )
                notificationManager.notify(
                    notificationTag,
                    notificationId,
                    notification
                )
            } catch (e: Exception) {
                Log.e(TAG, "send err", e)
            }
        }
    }
}
