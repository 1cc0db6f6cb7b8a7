package com.norsabex.flightsdk.notification.core.builder

import android.util.Log
import androidx.annotation.IdRes

/**
 * IDs of views loaded into RemoteViews.
 */
class RemoteViewIDs : RemoteViewIdManager {

    private val TAG = "Travel.RemoteViewIDs"

    /* key: this is a flag representing the ID of a View, e.g. "AodNotificationTitleTextView"
     * value: Resource id of view, e.g. "R.id.textView" */
    private val remoteViewIds: MutableMap<String, Int> = mutableMapOf()

    /**
     * Register an item to record [key, viewID] pair.
     * If [key] has registered twice, return directly, and Warn for it.
     */
    override fun registerRemoteViewId(key: String, @IdRes viewId: Int) {
        // The first registration wins. A later call with the same key is ignored, even with a
        // different id, so re-running registration cannot overwrite an id already bound.
        if (remoteViewIds.containsKey(key)) {
            Log.w(TAG, "registerRemoteViewId failed: $key has been registered")
            return
        }
        remoteViewIds[key] = viewId
    }

    /**
     * Get ID of a view inflated in RemoteViews with [key], or null if not registered.
     */
    override fun requireViewId(key: String): Int? = remoteViewIds[key]
}
