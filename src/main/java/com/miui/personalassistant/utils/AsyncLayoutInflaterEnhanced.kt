/*
 * Inflates layouts on one shared background thread and delivers the views on the main thread,
 * skipping work once the bound lifecycle context is destroyed. inflate takes a pooled request,
 * fills it with weak references to this inflater, the parent and the listener, and queues it on
 * the single InflateThread. That thread inflates with a BasicInflater and posts the request to a
 * main-looper handler. The handler callback retries the inflation on the UI thread if the worker
 * produced no view, calls the listener, and returns the request to the pool. The destroyed flag is
 * set by onContextDestroy and read on both threads.
 */
package com.miui.personalassistant.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.base.lifecycle.SimpleLifecycleEventObserver
import com.miui.personalassistant.picker.business.detail.utils.PickerItemViewProvider
import java.lang.ref.WeakReference
import java.util.concurrent.ArrayBlockingQueue

class AsyncLayoutInflaterEnhanced @UiThread constructor(context: Context) : SimpleLifecycleEventObserver() {

    companion object {
        private const val TAG = "AsyncLayoutInflaterEnhanced"
    }

    /**
     * Once true, neither thread inflates and no listener is called, though requests still reach
     * the handler and are released.
     */
    private var destroyed = false
    private val inflater: LayoutInflater = BasicInflater(context)
    /**
     * Main-looper handler that receives finished requests posted by the worker thread.
     */
    private val handler = Handler(Looper.getMainLooper(), AsyncLayoutInflaterHandlerCallback())
    /**
     * Shared by every instance, so one worker thread, queue and pool serve the whole process.
     */
    private val inflateThread = InflateThread.instance

    /**
     * Only lifecycle-owning contexts deliver the destroy event; for any other context destroyed
     * stays false.
     */
    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    override fun onContextDestroy() {
        AppLog2.log(TAG, "bind context destroy !")
        destroyed = true
    }

    @UiThread
    fun inflate(@LayoutRes resid: Int, parent: ViewGroup?, callback: PickerItemViewProvider) {
        // Reuses a pooled request when one is free; every field is overwritten before it is
        // queued.
        val request = inflateThread.obtainRequest()
        request.inflater = WeakReference(this) // 初始化request的inflater实现
        request.resid = resid
        request.parent = WeakReference(parent)
        // Weak references keep a queued request from holding the views, the listener or this
        // inflater alive; a cleared reference makes the request skip inflation or delivery.
        request.callback = WeakReference(callback)
        // Blocks the calling UI thread while ten requests are already pending.
        inflateThread.enqueue(request)
    }

    /**
     * For tag names without a package, tries the android.widget, android.webkit and android.app
     * prefixes in order, then falls back to the base class lookup.
     */
    class BasicInflater(context: Context) :
        LayoutInflater(context) {
        companion object {
            private val sClassPrefixList = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }

        /**
         * Clones keep the same prefix lookup.
         */
        override fun cloneInContext(newContext: Context): LayoutInflater {
            return BasicInflater(newContext)
        }

        @Throws(ClassNotFoundException::class)
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            for (prefix in sClassPrefixList) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) {
                        return view
                    }
                } catch (e: ClassNotFoundException) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }
            return super.onCreateView(name, attrs)
        }
    }

    /**
     * Carried from inflate to the worker thread and then to the main handler; view is filled by
     * whichever thread succeeds in inflating.
     */
    class InflateRequest {
        var inflater: WeakReference<AsyncLayoutInflaterEnhanced>? = null
        var resid = 0
        var view: View? = null
        var parent: WeakReference<ViewGroup>? = null
        var callback: WeakReference<OnInflateFinishedListener>? = null
    }

    class InflateThread private constructor() : Thread() {
        /**
         * At most ten requests can wait, and the pool keeps at most ten released requests for
         * reuse.
         */
        private val mQueue = ArrayBlockingQueue<InflateRequest>(10)
        private val mRequestPool = androidx.core.util.Pools.SynchronizedPool<InflateRequest>(10)

        /**
         * Loops for as long as the process lives; nothing stops the thread.
         */
        override fun run() {
            while (true) {
                runInner()
            }
        }

        fun runInner() {
            val request: InflateRequest
            try {
                // Blocks until a request arrives; on interrupt it returns and run loops back to
                // take again.
                request = mQueue.take()
            } catch (ex: InterruptedException) {
                // Odd, just continue
                Log.w("AsyncLayoutInflaterEnhanced", "InflateThread interrupted")
                return
            }

            try {
                val inflaterEnhanced = request.inflater?.get()
                val parent = request.parent?.get()
                // attachToRoot is false, so the parent only supplies layout params and the view is
                // not added to it.
                if (parent != null && null != inflaterEnhanced && !inflaterEnhanced.destroyed) {
                    AppLog2.log("AsyncLayoutInflaterEnhanced", "start inflate target view")
                    request.view = inflaterEnhanced.inflater.inflate(request.resid, parent, false)
                } else {
                    AppLog2.log("AsyncLayoutInflaterEnhanced", "requestParent null stop inflate")
                    request.view = null
                }
            } catch (ex: RuntimeException) {
                // A failure leaves view null, which makes the main handler retry the inflation on
                // the UI thread.
                Log.w(
                    "AsyncLayoutInflaterEnhanced",
                    "Failed to inflate resource in the background! Retrying on the UI thread",
                    ex
                )
            }

            // The inflater's handler is the post target, so if the inflater was collected the
            // request is neither delivered nor released to the pool.
            request.inflater?.get()?.apply {
                AppLog2.log("AsyncLayoutInflaterEnhanced", "inflate result sendToTarget")
                Message.obtain(handler, 0, request).sendToTarget()
            }
        }

        /**
         * Wraps interruption in a RuntimeException so callers need not handle it.
         */
        fun enqueue(request: InflateRequest?) {
            try {
                mQueue.put(request)
            } catch (e: InterruptedException) {
                throw RuntimeException("Failed to enqueue async inflate request", e)
            }
        }

        /**
         * Creates a new request when the pool is empty.
         */
        fun obtainRequest(): InflateRequest {
            var request = mRequestPool.acquire()
            if (request == null) {
                request = InflateRequest()
            }
            return request
        }

        /**
         * Clears every reference before pooling; when the pool already holds ten, the request is
         * simply dropped.
         */
        fun releaseRequest(request: InflateRequest) {
            request.callback = null
            request.inflater = null
            request.parent = null
            request.resid = 0
            request.view = null
            mRequestPool.release(request)
        }

        /**
         * The thread is created and started the first time the companion is touched, which happens
         * with the first inflater instance.
         */
        companion object {
            val instance = InflateThread()

            init {
                instance.start()
            }
        }
    }

    class AsyncLayoutInflaterHandlerCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // The message object is always the request posted by runInner.
            val request = msg.obj as InflateRequest
            val inflaterEnhanced = request.inflater?.get()
            val parent = request.parent?.get()
            // When the context is destroyed nothing is inflated or delivered, but the request is
            // still released below.
            if (inflaterEnhanced != null && !inflaterEnhanced.destroyed) {
                // A null view with a live parent means the worker failed, so inflation runs again
                // here; an exception at this point propagates to the main looper.
                if (request.view == null && parent != null) {
                    AppLog2.log(TAG, "start normal view inflate")
                    // called on the main thread if the worker thread fails.
                    request.view = inflaterEnhanced.inflater.inflate(
                        request.resid, parent, false
                    )
                }
                val requestView = request.view
                if (requestView != null && parent != null) { // 不存在view时不执行inflate后的操作
                    val callback = request.callback
                    if (null != callback) {
                        AppLog2.log(TAG, "invoke inflate callback")
                        // If the listener was collected, the result is dropped silently.
                        callback.get()
                            ?.onInflateFinished(requestView, request.resid, parent)
                    }
                }
            }
            // The inflater is needed only to reach the shared thread; if it was collected, the
            // request is not returned to the pool.
            inflaterEnhanced?.apply {
                inflaterEnhanced.inflateThread.releaseRequest(request)
            }
            return true
        }
    }

    interface OnInflateFinishedListener {
        fun onInflateFinished(view: View, @LayoutRes resid: Int, parent: ViewGroup?)
    }
}
