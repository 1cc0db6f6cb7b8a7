/*
 * Assembles the notification builder for travel focus notifications. It creates one status parser,
 * one time calculator and one pending-intent factory, and hands those same three instances to
 * every view binder it registers. It then wraps the binder controller in a
 * NotificationBuilderImpl. Binders are added in a fixed order, so anything in the controller that
 * depends on registration order sees them in this sequence. The island expand binder joins only
 * when the device reports island support. When NotificationContext has no application context, no
 * binders are added and the builder wraps an empty controller.
 */
package com.miui.personalassistant.travelservice.focusnotification

import com.norsabex.flightsdk.external.notification.FocusNotificationUtil
import com.norsabex.flightsdk.external.notification.NotificationBuilderImpl
import com.norsabex.flightsdk.external.notification.NotificationContext
import com.norsabex.flightsdk.external.notification.NotificationViewBinderController

object FocusNotificationFactory {

    @JvmStatic
    fun buildNotificationBuilder(): NotificationBuilderImpl<*> {
        // The controller is created before the context check, so a builder is returned even when
        // nothing can be registered.
        val binderController = NotificationViewBinderController()
        // NotificationContext.applicationContext has to be set before this call; if it is null,
        // the whole registration block is skipped instead of failing.
        NotificationContext.applicationContext?.let { context ->
            val statusParser = TravelNotificationStatusParser()
            val timeCalculator = TravelNotificationTimeCalculator()
            val pendingIntentFactory = TravelPendingIntentFactory()
            binderController.add(
                TravelFocusRvBinder(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                PlainNightFocusView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                TrainStandardRemoteView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                TravelFocusRvBarBinder(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                BarNightFocusView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                TravelFocusTinyRvBinder(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                TinyNightFocusView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                PortDecoRemoteView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                PortDecoNightFocusView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                LandDecoRemoteView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
            binderController.add(
                LandDecoNightFocusView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )

            // Island support is checked once, when the builder is made, so a builder created
            // earlier keeps the binder set it was built with.
            if (FocusNotificationUtil.isSupportIsland(context)) {
                binderController.add(
                    IslandExpandRemoteView(
                        context,
                        statusParser,
                        timeCalculator,
                        pendingIntentFactory
                    )
                )
            }

            binderController.add(
                FullAodFocusView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )

            binderController.add(
                RearRemoteView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )

            binderController.add(
                RearAodRemoteView(
                    context,
                    statusParser,
                    timeCalculator,
                    pendingIntentFactory
                )
            )
        }
        // Returned whether or not any binder was registered; the return type alone does not show
        // whether the controller is empty.
        return NotificationBuilderImpl(binderController)
    }
}
