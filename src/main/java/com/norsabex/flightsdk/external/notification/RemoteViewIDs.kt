/*
 * Maps string keys to view IDs and keeps the first ID registered for each key.
 */
package com.norsabex.flightsdk.external.notification

import android.util.Log

class RemoteViewIDs : RemoteViewIdManager {

  private val TAG = "UmeSDK_RemoteViewIDs"
  private val remoteViewIds = mutableMapOf<String, Int>()

  override fun registerRemoteViewId(key: String, viewId: Int) {
    // A repeated key is logged and ignored, so registering "title" as 5 and then as 7 keeps 5.
    if (remoteViewIds.containsKey(key)) {
            Log.w(TAG, "registerRemoteViewId failed: $key has been registered")
      return
    }
    remoteViewIds[key] = viewId
  }

  /**
   * Returns null for a key that was never registered.
   */
  override fun requireViewId(key: String): Int? {
    return remoteViewIds[key]
  }

}
