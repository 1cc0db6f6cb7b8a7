/*
 * Watches the picker home activity for the continue-add state, and finishes the page or leaves
 * that state when outside events ask. On ON_CREATE it holds the activity weakly, registers for one
 * context broadcast and three local ones, joins the EventBus, and posts a 108 message carrying a
 * PickerSettingsListener. After that, onReceive and handleMessage act on the page. On ON_DESTROY
 * it unregisters everything, records a quit event when the page was in continue-add or was left
 * passively, and clears its state.
 */
package com.miui.personalassistant.picker.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.track2.AnalyticsTracker
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import event.EventBus
import event.EventMessage
import event.MessageHandler
import app.track.PickerTrackParams
import java.lang.ref.WeakReference

/**
 * 继续添加态下的退出埋点，以及收到拉起应用、切换 dropTarget 等广播时结束页面
 *
 */
internal class PickerContinueAddHelper : BroadcastReceiver(), LifecycleEventObserver, MessageHandler {

    companion object {
        private const val TAG = "PickerContinueAddHelper"
        private const val DEFAULT_VALUE : Int = 0
    }

    private var continueAddActive: Boolean = false
    private var passiveExit: Boolean = false

    /** Whether the picker was left by the system rather than by the user (read by the quit event). */
    var isPassiveExit: Boolean
        get() = passiveExit
        set(value) {
            passiveExit = value
        }

    /** Whether the picker is in the continue-add state; entering it runs the pending task once. */
    var isContinueAddActive: Boolean
        get() = continueAddActive
        set(value) {
            continueAddActive = value
            if (value) {
                pendingTask?.invoke()
                pendingTask = null
            }
        }
    /** Whether the home page supports continue-add, as its reply to the 108 event says (null until it answers). */
    var isHomeSupportPickerContinueAdd: Boolean? = null
    private var pendingTask: (() -> Unit)? = null
    private var receiverRegistered: Boolean = false
    private var homeActivityRef: WeakReference<PickerHomeActivity>? = null

    override fun handleMessage(msg: EventMessage?): Boolean {
        // The message must not be null; the !! throws otherwise.
        if (msg!!.type == 3
            && msg.action == 115
        ) {
            // An exit counts as passive only when it happens during continue-add.
            this.passiveExit = this.continueAddActive
            homeActivityRef?.get()?.finishWithoutAnimation()
            return true
        }
        return false
    }

    override fun onReceive(context: Context?, intent: Intent) {
        Log.i(TAG, "onReceive:${intent.action}")
        when (intent.action) {
            "pa_context_action_start_activity",
            "pa_context_action_start_intent_sender",
            -> {
                (homeActivityRef?.get()?.mPickerDensityScaleUtil)?.scaleEnabled = false
                homeActivityRef?.get()?.finish()
            }

            "action_exit_picker_continue_add" -> {
                this.passiveExit = this.continueAddActive
                homeActivityRef?.get()?.finish()
            }

            // 继续添加态下直接退出继续添加态，否则暂存待执行的任务
            "drag_action_switch_drop_target" -> {
                if (this.continueAddActive) {
                    // Leaving continue-add because of a drop-target switch is always recorded as
                    // passive.
                    this.passiveExit = true
                    this.homeActivityRef?.get()?.exitContinueAddState()
                } else {
                    // Only the latest task is kept; a later broadcast replaces it, entering
                    // continue-add runs it, and destroy clears it.
                    this.pendingTask = { homeActivityRef?.get()?.finish() }
                }
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // Receivers are registered only for a PickerHomeActivity; receiverRegistered lets
                // ON_DESTROY unregister only what was actually registered.
                if (source is PickerHomeActivity) {
                    this.homeActivityRef = WeakReference(source)
                    // The exit action is received through an exported context receiver, while the
                    // other three actions are taken only from the in-process
                    // LocalBroadcastManager.
                    ContextCompat.registerReceiver(
                        (source), this, IntentFilter(
                            "action_exit_picker_continue_add"
                        ), ContextCompat.RECEIVER_EXPORTED
                    )
                    LocalBroadcastManager.getInstance(PAApplication.get()).registerReceiver(this, IntentFilter().apply {
                        addAction("pa_context_action_start_activity")
                        addAction("pa_context_action_start_intent_sender")
                        addAction("drag_action_switch_drop_target")
                    })
                    this.receiverRegistered = true
                }
                // Registration with the EventBus happens for any owner, and this is what lets
                // handleMessage receive the 115 action.
                EventBus.Holder.INSTANCE.register(this)
                EventBus.post(
                    EventMessage(1, 108, null, PickerSettingsListener(this))
                )
            }

            Lifecycle.Event.ON_DESTROY -> {
                if (receiverRegistered) {
                    homeActivityRef?.get()?.unregisterReceiver(this)
                    LocalBroadcastManager.getInstance(PAApplication.get()).unregisterReceiver(this)
                    receiverRegistered = false
                }
                // The quit event is sent only for continue-add or passive exits, and its way
                // parameter is chosen by passiveExit.
                if (continueAddActive || passiveExit) {
                    AnalyticsTracker.trackEvent(
                        "quit", PickerTrackParams().apply {
                            putTip("603.24.0.1.20982")
                            putTrackParam(
                                "shelved_status_quit_way", if (passiveExit) "用户被动退出" else "用户主动退出"
                            )
                        }.trackParams
                    )
                }
                EventBus.Holder.INSTANCE.unregister(this)
                // The helper detaches itself, drops the activity reference and any pending task,
                // and leaves continue-add, so later callbacks find no activity to act on.
                source.lifecycle.removeObserver(this)
                homeActivityRef = null
                this.pendingTask = null
                this.continueAddActive = false
            }

            else -> {}
        }
    }
}
