/*
 * Shows a single shared popup bubble near a view and hides it after a delay. show builds the
 * PopupWindow once and reuses it, and inflates the requested layout unless that same layout is
 * already showing. It places the popup above an anchor view or near the bottom of a decor view,
 * then restarts a delayed dismiss message on DismissHandler. Destroying the activity that passed
 * the context cancels that message, dismisses the popup and drops it, so the next show builds a
 * fresh one.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.utils.AccessibilityUtils
import java.lang.ref.WeakReference

/**
 *
 * 类功能：气泡弹窗
 *
 */
object PopupWindowToast : LifecycleEventObserver {

    /**
     * The handler is created with Handler's no-argument constructor, so it runs on the looper of
     * the thread that first initializes this object.
     */
    private val dismissHandler = DismissHandler(WeakReference(this))
    private var currentLayoutRes = 0
    private var displayDurationMs = 4000L
    private var popupWindow: PopupWindow? = null
    var verticalOffset = 0

    fun dismissPopup() {
        if (this.popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    @JvmOverloads
    fun show(
        context: Context,
        decorView: View?,
        archerView: View?,
        @LayoutRes layoutRes: Int,
        xOffset: Int,
        maxWidth: Int = 0,
        onClick: (() -> Unit)? = null,
    ) {
        // At least one view is needed to supply a window token; otherwise nothing is shown or
        // scheduled.
        if (decorView == null && archerView == null) {
            Log.e(
                "PopupWindowToast", "decorView and archerView is null"
            )
            return
        }

        if (this.popupWindow == null) {
            popupWindow = PopupWindow().apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                isFocusable = true
            }
        }

        // With accessibility enabled the popup stays for 10 seconds instead of 4.
        displayDurationMs = if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            popupWindow?.isFocusable = true
            10000L
        } else {
            4000L
        }

        (context as? ComponentActivity)?.lifecycle?.addObserver(this@PopupWindowToast)

        // When the same layout is already on screen, the view is kept and only the dismiss timer
        // below restarts.
        if (!(currentLayoutRes == layoutRes && this.popupWindow!!.isShowing)) {
            val bindView = if (archerView != null) {
                archerView
            } else {
                decorView
            }

            bindView?.apply {
                isFocusable = true
                requestFocus()
            }
            // A null token means the view is not attached to a window. This return also skips the
            // dismiss timer.
            if (bindView?.windowToken == null) {
                Log.e("PopupWindowToast", "bindView windowToken is null")
                return
            }
            this.currentLayoutRes = layoutRes
            val contentView = LayoutInflater.from(context).inflate(this.currentLayoutRes, null)
            if (contentView is TextView && maxWidth > 0) {
                contentView.setMaxWidth(maxWidth)
            }
            popupWindow!!.contentView = contentView
            this.popupWindow!!.contentView.setOnClickListener { onClick?.invoke() }
            val popupGravity = when (archerView) {
                null -> Gravity.BOTTOM or Gravity.CENTER
                else -> Gravity.TOP or Gravity.CENTER
            }

            // Zero counts as unset and becomes 200 pixels, so a caller cannot request an offset of
            // zero.
            if (this.verticalOffset == 0) {
                this.verticalOffset = 200
            }

            val yOffset = if (archerView == null) {
                verticalOffset
            } else {
                val array = IntArray(2)
                archerView.getLocationOnScreen(array)
                // Example: an anchor whose top is at screen y 900, with an offset of 200, gives
                // 700, measured from the top because of TOP gravity.
                array[1] - verticalOffset
            }

            try {
                this.popupWindow!!.showAtLocation(bindView, popupGravity, xOffset, yOffset)
            } catch (e: Exception) {
                // Dropping the window makes the next call build a new one.
                this.popupWindow = null
                Log.e("PopupWindowToast", "showAtLocation error：", e)
            }
        }

        if (dismissHandler.hasMessages(1000)) {
            dismissHandler.removeMessages(1000)
        }
        dismissHandler.sendEmptyMessageDelayed(1000, this.displayDurationMs)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            dismissHandler.removeMessages(1000)
            dismissPopup()
            popupWindow = null
        }
    }

    private class DismissHandler: Handler {

        // 添加一个额外的 WeakReference 对 Handler 进行包装
        private val toastRef: WeakReference<PopupWindowToast>

        constructor(toastRef: WeakReference<PopupWindowToast>) {
            this.toastRef = toastRef
        }

        /**
         * The dismiss goes through the object only while the weak reference still resolves.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == 1000) {
                val popupWindowToast = toastRef.get()
                if (popupWindowToast != null) {
                    PopupWindowToast.dismissPopup()
                }
            }
        }
    }
}
