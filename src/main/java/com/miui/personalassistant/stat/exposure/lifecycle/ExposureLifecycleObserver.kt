/*
 * Ties an exposure tracker to an Android lifecycle. The tracker is released at destroy. Its scroll
 * listener is switched off while paused and back on at resume, when exposure state is also reset.
 * The callbacks run only once the observer is added to a Lifecycle.
 */
package com.miui.personalassistant.stat.exposure.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import exposure.ExposureTracker
import exposure.RecyclerViewExposureTracker

/**
 * engine must also be a RecyclerViewExposureTracker; pause and resume cast it and throw
 * otherwise.
 */
class ExposureLifecycleObserver(val engine: ExposureTracker<*>) :
    LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleDestroy() {
        engine.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        (engine as RecyclerViewExposureTracker).scrollListener.enabled = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        val target = engine as RecyclerViewExposureTracker
        target.scrollListener.enabled = true
        // The helper may be null, in which case only the scroll listener is re-enabled.
        target.exposureHelper?.reset()
    }
}
