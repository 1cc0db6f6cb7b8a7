package com.miui.personalassistant.base.lifecycle

import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle

/**
 * Watches the lifecycle of the context it was bound to and says when that context is destroyed;
 * it stops watching then.
 */
abstract class SimpleLifecycleEventObserver : LifecycleEventObserver {

    abstract fun onContextDestroy()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            onContextDestroy()
        }
    }
}
