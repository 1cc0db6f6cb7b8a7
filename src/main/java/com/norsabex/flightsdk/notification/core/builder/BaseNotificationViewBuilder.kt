/*
 * View builder base that owns a RemoteViewIDs registry, forwards id registration and lookup to it,
 * and fills it through onRegisterViewIDs during construction.
 */
package com.norsabex.flightsdk.notification.core.builder

/**
 * Adapter for notification view building.
 */
abstract class BaseNotificationViewBuilder(
    val packageName: String
) : NotificationViewBuilder, RemoteViewIdManager {

    internal val remoteViewIDs: RemoteViewIDs = RemoteViewIDs()

    override fun registerRemoteViewId(key: String, viewId: Int) =
        remoteViewIDs.registerRemoteViewId(key, viewId)

    override fun requireViewId(key: String): Int? = remoteViewIDs.requireViewId(key)

    /**
     * remoteViewIDs is declared above, so the registry exists when onRegisterViewIDs registers
     * ids.
     */
    init {
        onRegisterViewIDs()
    }
}
