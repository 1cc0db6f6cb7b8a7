package com.miui.personalassistant.picker.util

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import java.lang.ref.WeakReference

class PickerPushUtil : LifecycleEventObserver {

    private var pushHandled: Boolean = false
    private var resumed: Boolean = false
    private var homeActivityRef: WeakReference<PickerHomeActivity>? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The current state is checked, not the event. That state is CREATED on both ON_CREATE and
        // ON_STOP, so resumed clears in either case, while ON_PAUSE leaves it unchanged.
        if (source.lifecycle.currentState == Lifecycle.State.CREATED) {
            resumed = false
            if (source is PickerHomeActivity) {
                this.homeActivityRef = WeakReference(source)
            }
        } else if (source.lifecycle.currentState == Lifecycle.State.RESUMED) {
            resumed = true
        }
    }

    companion object {
        fun markPushIntent(intent: Intent) {
            val uri = intent.data ?: return
            if (uri.scheme != "widget") {
                return
            }
            if (uri.host != "picker") {
                return
            }
            if (uri.getQueryParameter("externalSource") != "push") {
                return
            }
            intent.putExtra(
                "picker_tip_source",
                19
            )
            intent.putExtra(
                "picker_home_tip_source",
                5
            )
            intent.data = uri.buildUpon().appendQueryParameter("pageFrom", "push")
                .appendQueryParameter(
                    "picker_tip_source",
                    "19"
                ).build()
        }
    }
}
