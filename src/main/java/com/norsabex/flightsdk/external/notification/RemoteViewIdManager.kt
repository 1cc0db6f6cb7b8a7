/*
 * Declares registering a view ID under a key and reading it back as a nullable Int.
 */
package com.norsabex.flightsdk.external.notification

interface RemoteViewIdManager {

    fun registerRemoteViewId(key: String, viewId: Int)

    fun requireViewId(key: String): Int?

}
