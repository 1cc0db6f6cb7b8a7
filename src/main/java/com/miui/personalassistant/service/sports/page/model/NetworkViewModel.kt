/*
 * Base view model that keeps a weak reference to a network-state listener and tells it when the
 * network is unavailable.
 */
package com.miui.personalassistant.service.sports.page.model

import android.app.Application
import com.miui.personalassistant.base.BasicViewModel
import java.lang.ref.WeakReference

open class NetworkViewModel(application: Application) : BasicViewModel(application) {

    /**
     * 网络状态的监听器，变化时通知 ui
     */
    var networkListener: WeakReference<OnNetworkChangedListener>? = null

    /**
     * 通知网络变化
     */
    fun notifyNetworkListener() {
        // Calls only onNoNetwork, and does nothing when no listener is set or it has been
        // collected.
        networkListener?.get()?.onNoNetwork()
    }
}
