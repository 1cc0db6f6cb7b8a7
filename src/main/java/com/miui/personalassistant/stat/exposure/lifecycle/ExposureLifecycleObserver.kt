package com.miui.personalassistant.stat.exposure.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import exposure.Refreshable
import exposure.TargetHolder

/**
 * engine must also implement Refreshable; pause and resume cast it to Refreshable and throw
 * otherwise.
 */
class ExposureLifecycleObserver(val engine: TargetHolder<*>) :
    LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onLifecycleDestroy() {
        engine.destroy()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        (engine as Refreshable).exposureState.active = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        val target = engine as Refreshable
        target.exposureState.active = true
        // The filter starts over on every resume; a null filter is skipped.
        target.exposureFilter?.reset()
    }
}
