package com.miui.personalassistant.picker.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Sends each action to every per-owner observer and drops an owner's entry when that owner is
 * destroyed.
 */
internal class PickerFragmentActionsObserver : Observer<Any?>, LifecycleEventObserver {
    private val observers = HashMap<LifecycleOwner, Observer<Int>>()

    override fun onChanged(t: Any?) {
        // Anything other than a Number, including null, throws on this cast.
        val action = (t as Number).toInt()
        val values = observers.values.iterator()
        while (values.hasNext()) {
            values.next().onChanged(action)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            val iterator: MutableIterator<Map.Entry<LifecycleOwner, Observer<Int>>> =
                observers.iterator()
            // Removes only when a key identical (===) to source exists; otherwise returns without
            // touching the map.
            while (true) {
                if (iterator.hasNext()) {
                    if (iterator.next().key === source) {
                        break
                    }
                } else {
                    return
                }
            }
            observers.remove(source)
        }
    }
}
