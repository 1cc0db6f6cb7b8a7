/*
 * Receives activity-resumed events that ActivityObserverRegistry forwards; the intent may be null.
 */
package app.activityobserver

import android.content.Intent

interface ActivityCallback {
    fun onResumed(intent: Intent?)
}
