/*
 * Contract for objects that write their settings into a notification extras Bundle and may throw
 * JSONException.
 */
package com.norsabex.flightsdk.notification.core.bean

import android.content.Context
import android.os.Bundle

import org.json.JSONException

interface NotificationParamsApplier {
    @Throws(JSONException::class)
    fun apply(context: Context, extras: Bundle)
}
