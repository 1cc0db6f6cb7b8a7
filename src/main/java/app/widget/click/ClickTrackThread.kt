/*
 * A background thread whose looper runs a ValidClickHandler. As an activity callback, it turns
 * each resumed activity into a message for that handler.
 */
package app.widget.click

import app.activityobserver.ActivityCallback
import app.activityobserver.ActivityObserverRegistry
import android.content.Intent
import android.os.HandlerThread
import android.os.Message

class ClickTrackThread : HandlerThread(THREAD_NAME), ActivityCallback {
    val clickListeners: ActivityObserverRegistry = ActivityObserverRegistry()

    var handler: ValidClickHandler? = null

    /**
     * The event is dropped if the handler has not been set yet.
     */
    override fun onResumed(intent: Intent?) {
        val msg = Message.obtain()
        msg.what = ValidClickHandler.Companion.MSG_CLICK_EVENT_RESUMED
        msg.obj = ActivityResumedEvent(intent)
        handler?.sendMessage(msg)
    }

    companion object {
        private const val THREAD_NAME = "widget_click_type_track_thread"
        /**
         * Handled by the manager's main-thread handler, not by this thread.
         */
        const val MAIN_MSG_REPORT_TIMEOUT = 104

    }
}
