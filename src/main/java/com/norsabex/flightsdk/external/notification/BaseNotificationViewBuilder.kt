/*
 * Base builder that keeps a key-to-view-id registry, forwards RemoteViewIdManager calls to it and
 * fills it once at construction.
 */
package com.norsabex.flightsdk.external.notification

abstract class BaseNotificationViewBuilder(
    val packageName: String
) : NotificationViewBuilder, RemoteViewIdManager {

    internal val remoteViewIDs: RemoteViewIDs = RemoteViewIDs()

    /**
     * remoteViewIDs is declared above this block, so it already exists when registration runs.
     */
    init {
        //将各个控件id注册到容器，便于后续设置布局使用
        onRegisterViewIDs()
    }

    override fun registerRemoteViewId(key: String, viewId: Int) {
        remoteViewIDs.registerRemoteViewId(key, viewId)
    }

    override fun requireViewId(key: String): Int? {
        return remoteViewIDs.requireViewId(key)
    }
}
