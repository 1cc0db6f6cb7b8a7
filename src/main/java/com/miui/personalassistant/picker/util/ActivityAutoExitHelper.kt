/*
 * Finishes a picker activity when it is stopped, but only if CtaDialogManager.isNotAgreed returned
 * true at its last resume and autoExit is still on. The helper observes the host's lifecycle:
 * ON_RESUME refreshes finishWhenStop, and a later ON_STOP posts an EventBus message and then calls
 * the host's autoFinish.
 */
package com.miui.personalassistant.picker.util

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.base.BasicMVVMActivity
import com.miui.personalassistant.core.cta.CtaDialogManager
import event.EventBus
import event.EventMessage

class ActivityAutoExitHelper(autoFinishable: AutoExitable) : LifecycleEventObserver {

    /**
     * The constructor argument must be a BasicMVVMActivity as well as an AutoExitable; otherwise
     * this cast throws.
     */
    private val activity: BasicMVVMActivity<*> = autoFinishable as BasicMVVMActivity<*>

    private var finishWhenStop = false

    /** Switched off by hosts that hand over to another app on purpose, so the stop does not finish the page. */
    var autoExit = true

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> {
                if (finishWhenStop && autoExit) {
                    Log.i(TAG, "auto exit ${activity.javaClass.simpleName} when stop")
                    EventBus.post(EventMessage(1, 116, null, {}))
                    (activity as AutoExitable).autoFinish()
                }
            }

            Lifecycle.Event.ON_RESUME -> {
                // This is recomputed on every resume, so the stop decision uses the value from the
                // latest resume rather than the one from creation.
                finishWhenStop = CtaDialogManager.isNotAgreed(PAApplication.get())
                Log.i(TAG, "isFinishActivityWhenStop $finishWhenStop")
            }

            else -> {Unit}
        }
    }

    private companion object {
        const val TAG = "ActivityAutoExitHelper"
    }
}
