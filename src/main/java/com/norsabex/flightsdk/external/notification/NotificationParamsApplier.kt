/*
 * Declares a step that writes parameters into a parent Bundle and may throw JSONException.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context
import android.os.Bundle
import org.json.JSONException

interface NotificationParamsApplier {
    @Throws(JSONException::class)
    fun apply(context:Context,parent:Bundle)
}
