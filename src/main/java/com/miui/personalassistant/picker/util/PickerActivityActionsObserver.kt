/*
 * Fans one observed action value out to a callback per lifecycle owner, and drops an owner's
 * callback when that owner is destroyed. onChanged converts the value to Int and calls every
 * registered callback. The cleanup runs only for owners that also added this object as a lifecycle
 * observer.
 */
package com.miui.personalassistant.picker.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class PickerActivityActionsObserver : Observer<Any?>, LifecycleEventObserver {
    /** The callback of each owner, registered by the activity's observe*ActionChannel. */
    val ownerObservers = HashMap<LifecycleOwner, Observer<Int>>()

    override fun onChanged(t: Any?) {
        // The value must be a Number; anything else, including null, throws here.
        val action = (t as Number).toInt()
        val values = ownerObservers.values.iterator()
        while (values.hasNext()) {
            values.next().onChanged(action)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            val iterator: MutableIterator<Map.Entry<LifecycleOwner, Observer<Int>>> =
                ownerObservers.iterator()
            while (true) {
                if (iterator.hasNext()) {
                    // The callback is removed only when an entry whose key is the destroyed owner
                    // itself is found; otherwise the method returns without changing the map.
                    if (iterator.next().key === source) {
                        break
                    }
                } else {
                    return
                }
            }
            ownerObservers.remove(source)
        }
    }
}
