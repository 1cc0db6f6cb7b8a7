/*
 * Lets a view model report a lost network to one listener, held only through a weak reference.
 */
package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import java.lang.ref.WeakReference

open class NetworkAwareViewModel(application: Application) : BasicViewModel(application) {
    var networkListener: WeakReference<OnNetworkChangedListener>? = null

    fun notifyNetworkUnavailable() {
        // Does nothing when no listener was set or the listener has already been garbage
        // collected.
        networkListener?.get()?.onNoNetwork()
    }
}
