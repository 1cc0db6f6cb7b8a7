/*
 * Dispatches each observed action, as an Int, to a callback kept per lifecycle owner, and forgets
 * an owner's callback once that owner reports ON_DESTROY. Owners must add this object to their own
 * lifecycle for that removal to happen.
 */
package com.miui.personalassistant.picker.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class PickerFragmentActionsObserver : Observer<Any?>, LifecycleEventObserver {
    /** The callback of each owner, registered by the activity's observe*ActionChannel. */
    val ownerObservers = HashMap<LifecycleOwner, Observer<Int>>()

    override fun onChanged(t: Any?) {
        // A non-Number value, including null, makes this cast throw.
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
                    // The owner is matched by identity; if none matches, the loop returns and the
                    // map is left as it is.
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
