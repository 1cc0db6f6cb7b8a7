package com.norsabex.flightsdk.notification.core.builder

import androidx.annotation.IdRes

/**
 * A RemoteViews id manager.
 */
interface RemoteViewIdManager {

    /**
     * Register an item to record [key, viewID] pair.
     * If [key] has registered twice, return directly, and Warn for it.
     */
    fun registerRemoteViewId(key: String, @IdRes viewId: Int)

    /**
     * Get ID of a view inflated in RemoteViews with [key].
     */
    fun requireViewId(key: String): Int?
}
