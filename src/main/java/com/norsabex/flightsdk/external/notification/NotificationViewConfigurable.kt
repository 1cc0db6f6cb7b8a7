/*
 * Callback that NotificationViewBuildController.attach invokes once per registered view builder.
 */
package com.norsabex.flightsdk.external.notification

interface NotificationViewConfigurable {

    fun onConfigureNotificationView(viewBuilder: BaseNotificationViewBuilder)

}
