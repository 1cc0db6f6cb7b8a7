/*
 * Builds the travel notification builder by adding one view binder per presentation variant to a
 * NotificationViewBinderController and wrapping it in a NotificationBuilderImpl. Each call creates
 * one TravelStatusParser, one TravelBackupTimeProcessor and one TravelPendingIntentFactory and
 * passes them to every binder, so all variants read status, timeouts and intents from the same
 * objects. Binders are added only while NotificationContext.applicationContext is set. The island
 * expand binder also needs FocusNotificationUtil.isSupportIsland to be true.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.norsabex.flightsdk.external.notification.FocusNotificationUtil
import com.norsabex.flightsdk.external.notification.NotificationBuilderImpl
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationViewBinderController

object TravelNotificationFactory {

    /**
     * JvmStatic lets Java callers call this on the class directly. Each call builds a new
     * controller and new helpers, so builders from separate calls share no state.
     */
    @JvmStatic
    fun createNotificationBuilder(): NotificationBuilderImpl<TravelDisplayWrapper> {
        val controller = NotificationViewBinderController<TravelDisplayWrapper>()
        // With no application context the controller stays empty, and a builder is still returned
        // instead of null.
        NotificationContext.applicationContext?.let {
            // These helpers are made once per call and passed to each binder below. Changing one
            // of them changes status parsing, timeout fallback or intents for every variant
            // together.
            val statusParser = TravelStatusParser()
            val backupTimeProcessor = TravelBackupTimeProcessor()
            val pendingIntentFactory = TravelPendingIntentFactory()

            // From here to AodRemoteView, fourteen binders are added unconditionally plus the
            // island one. Each gets the same context and the same three helpers.
            controller.add(
                FocusRemoteViewNotification(
                    it, statusParser,
                    backupTimeProcessor, pendingIntentFactory
                )
            )
            controller.add(
                NightFocusRemoteView(
                    it, statusParser,
                    backupTimeProcessor, pendingIntentFactory
                )
            )
            controller.add(
                TravelFocusNotificationQ(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            controller.add(
                BarNotificationViewBinder(
                    it, statusParser,
                    backupTimeProcessor, pendingIntentFactory
                )
            )
            controller.add(
                BarNightFocusView(
                    it, statusParser,
                    backupTimeProcessor, pendingIntentFactory
                )
            )
            controller.add(
                TinyNotificationViewBinder(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            controller.add(
                TinyNightFocusView(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            controller.add(
                PortDecoFocusNotification(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            controller.add(
                PortraitNightFocusView(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            controller.add(
                LandDecoFocusNotification(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            controller.add(
                LandscapeNightFocusView(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
            // Island support is checked once, against the application context, while the builder
            // is made. A builder made on a device without it never has the island expand binder.
            if (FocusNotificationUtil.isSupportIsland(it)) {
                controller.add(
                    IslandExpandFocusRemoteView(
                        it,
                        statusParser,
                        backupTimeProcessor,
                        pendingIntentFactory
                    )
                )
            }

            controller.add(
                FullAodFocusRemoteView(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )

            controller.add(
                RearFocusNotification(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )

            controller.add(
                AodRemoteView(
                    it,
                    statusParser,
                    backupTimeProcessor,
                    pendingIntentFactory
                )
            )
        }
        // This is returned whether or not any binder was added above.
        return NotificationBuilderImpl(controller)
    }
}
