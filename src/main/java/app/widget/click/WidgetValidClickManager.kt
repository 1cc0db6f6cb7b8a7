/*
 * Starts and stops click tracking from the main thread. onEnter lazily creates a ClickTrackThread
 * with its ValidClickHandler, registers it for activity resumes, and asks the handler to reload
 * the interval; onWidgetClick forwards clicks to that handler as messages. MainHandler tears
 * tracking down when a report-timeout message arrives while entered is false. The observing and
 * thread fields together mark whether tracking is running.
 */
package app.widget.click

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import app.widget.HomeWidget
import app.widget.StringPair
import com.miui.personalassistant.widget.entity.ItemInfo

object WidgetValidClickManager {
    val handler = MainHandler(Looper.getMainLooper())
    var thread: ClickTrackThread? = null

    var observing = false

    var entered = false

    fun onEnter() {
        val log = "onEnter"
        Log.i(TAG, log)

        entered = true
        // Cancels a pending teardown, so entering again keeps the running thread.
        handler.removeMessages(ClickTrackThread.Companion.MAIN_MSG_REPORT_TIMEOUT)

        if (!observing) {
            val thread: ClickTrackThread = ClickTrackThread()
            this.thread = thread
            thread.start()
            // getLooper blocks until the started thread has its looper, so the handler can be
            // built right after start.
            val validHandler = ValidClickHandler(thread.getLooper())
            thread.handler = validHandler
            // The thread hears resumed activities once its registry holds it and is registered.
            validHandler.post { thread.clickListeners.observers.add(thread); thread.clickListeners.registerObserver() }
            observing = true
            Log.i(TAG, "start observe")
        }

        // Sent on every enter, so a changed stored interval is picked up even when the thread
        // already existed.
        thread?.handler?.sendEmptyMessage(ValidClickHandler.Companion.MSG_UPDATE_VALID_CLICK_INTERVAL)
    }

    fun onWidgetClick(
        itemInfo: ItemInfo,
        widgetEvent: StringPair,
        position: Int,
        widgetCard: HomeWidget,
        fromRtk: Boolean
    ) {
        // Clicks that arrive before the first onEnter, or after teardown, are dropped.
        if (thread == null) {
            //未开始监听，不处理
            return
        }

        val placeHolder = widgetCard.isPlaceHolder()

        val msg = Message.obtain()
        msg.what = ValidClickHandler.Companion.MSG_WIDGET_CLICK_EVENT
        msg.obj = WidgetClickEvent(itemInfo, widgetEvent, position, placeHolder, fromRtk)
        thread?.handler?.sendMessage(msg)
    }

    /**
     * 超时且未进入时，退出监听
     */
    class MainHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == ClickTrackThread.Companion.MAIN_MSG_REPORT_TIMEOUT) {
                if (!entered) {
                    if (thread != null) {
                        val handler = thread!!.handler
                        val quitting = thread!!
                        // Unregistration is posted before quitSafely, which still runs messages
                        // that are already due, so the observer is removed on the same thread that
                        // added it.
                        handler?.post { quitting.clickListeners.unregisterObserver(); quitting.clickListeners.observers.remove(quitting) }
                        thread!!.quitSafely()
                    }

                    observing = false
                    thread = null
                    Log.i(TAG, "quit observe")
                }
            }
        }
    }

    private val TAG: String = "WidgetValidClickManager"
}
