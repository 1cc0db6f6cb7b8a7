/*
 * Supplies the Intent broadcast for focus notifications.
 */
package com.norsabex.flightsdk

import android.content.Intent

interface ExternalElementProvider {
    fun getFocusNotificationBroadcastIntent(): Intent
}
